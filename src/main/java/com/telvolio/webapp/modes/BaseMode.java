package com.telvolio.webapp.modes;

/**
 * Server answer of the app-change check; the app reads nothing from it.
 */
public class BaseMode {
}
