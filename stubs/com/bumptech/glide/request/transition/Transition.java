/** Stand-in for Glide's Transition (not served by any registry): only a parameter type here. */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
