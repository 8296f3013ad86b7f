/**
 * Called by the app once bridge.js is in the page; a page that needs to know defines its own.
 */
if (typeof window.appFinishiLoad !== 'function') {
    window.appFinishiLoad = function () {
    };
}
