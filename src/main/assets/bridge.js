/**
 * The page-side bridge: BSL.name(...) calls the same method of the app (window.local_telvolio_obj).
 */
window.BSL = {
    getDescription: function (html) {
        return window.local_telvolio_obj.getDescription(html);
    },
    getCharset: function (html) {
        return window.local_telvolio_obj.getCharset(html);
    },
    injectOk: function () {
        return window.local_telvolio_obj.injectOk();
    },
    share: function (share) {
        return window.local_telvolio_obj.share(share);
    },
    shareImage: function (share) {
        return window.local_telvolio_obj.shareImage(share);
    },
    shareCutImage: function (share) {
        return window.local_telvolio_obj.shareCutImage(share);
    },
    shareMultiImage: function (images, description) {
        return window.local_telvolio_obj.shareMultiImage(images, description);
    },
    shareImageByPlatform: function (platform, imageUrl, callback) {
        return window.local_telvolio_obj.shareImageByPlatform(platform, imageUrl, callback);
    },
    pay: function (order, paytype, callback) {
        return window.local_telvolio_obj.pay(order, paytype, callback);
    },
    login: function (loginStr) {
        return window.local_telvolio_obj.login(loginStr);
    },
    qrcoder: function (type, cb) {
        return window.local_telvolio_obj.qrcoder(type, cb);
    },
    qrcoderWithCallback: function (type) {
        return window.local_telvolio_obj.qrcoderWithCallback(type);
    },
    cleanCache: function () {
        return window.local_telvolio_obj.cleanCache();
    },
    getBuild: function () {
        return window.local_telvolio_obj.getBuild();
    },
    setScreenOrientation: function (orientation) {
        return window.local_telvolio_obj.setScreenOrientation(orientation);
    },
    awakeOtherWebview: function (intentUrl) {
        return window.local_telvolio_obj.awakeOtherWebview(intentUrl);
    },
    controllNavigateLayout: function (flag, isLong) {
        return window.local_telvolio_obj.controllNavigateLayout(flag, isLong);
    },
    controlBottomTabLayout: function (flag, isLong) {
        return window.local_telvolio_obj.controlBottomTabLayout(flag, isLong);
    },
    controlLeftMenuLayout: function (state) {
        return window.local_telvolio_obj.controlLeftMenuLayout(state);
    },
    copyUrlToClipboard: function () {
        return window.local_telvolio_obj.copyUrlToClipboard();
    },
    copyText: function (text) {
        return window.local_telvolio_obj.copyText(text);
    },
    getDeviceIdentifier: function (callback) {
        return window.local_telvolio_obj.getDeviceIdentifier(callback);
    },
    registerPush: function (token) {
        return window.local_telvolio_obj.registerPush(token);
    },
    registerPushTag: function (tags, callback) {
        return window.local_telvolio_obj.registerPushTag(tags, callback);
    },
    getLocation: function (callback) {
        return window.local_telvolio_obj.getLocation(callback);
    },
    readImageUrl: function (img) {
        return window.local_telvolio_obj.readImageUrl(img);
    },
    openImage: function (src) {
        return window.local_telvolio_obj.openImage(src);
    },
    ctrlNavLeftBtnFun: function (operator, image) {
        return window.local_telvolio_obj.ctrlNavLeftBtnFun(operator, image);
    },
    ctrlNavRightBtnFun: function (operator, image) {
        return window.local_telvolio_obj.ctrlNavRightBtnFun(operator, image);
    },
    fingerprint: function (callback) {
        return window.local_telvolio_obj.fingerprint(callback);
    },
    checkAppInstalled: function (callbackMethod, packageName) {
        return window.local_telvolio_obj.checkAppInstalled(callbackMethod, packageName);
    },
    openApp: function (packageName, callback) {
        return window.local_telvolio_obj.openApp(packageName, callback);
    },
    getWifiSSID: function (callback) {
        return window.local_telvolio_obj.getWifiSSID(callback);
    },
    setBrightness: function (value, isSystem) {
        return window.local_telvolio_obj.setBrightness(value, isSystem);
    },
    navbarColor: function (color) {
        return window.local_telvolio_obj.navbarColor(color);
    },
    tabbarColor: function (color) {
        return window.local_telvolio_obj.tabbarColor(color);
    },
    hideStateBar: function (state) {
        return window.local_telvolio_obj.hideStateBar(state);
    },
    getClipboardText: function (callback) {
        return window.local_telvolio_obj.getClipboardText(callback);
    },
    getCacheSize: function (callback) {
        return window.local_telvolio_obj.getCacheSize(callback);
    },
    getVolume: function (callback) {
        return window.local_telvolio_obj.getVolume(callback);
    },
    setVolume: function (volume) {
        return window.local_telvolio_obj.setVolume(volume);
    },
    getMusicVolume: function (callback) {
        return window.local_telvolio_obj.getMusicVolume(callback);
    },
    setMusicVolume: function (volume) {
        return window.local_telvolio_obj.setMusicVolume(volume);
    },
    msgRing: function () {
        return window.local_telvolio_obj.msgRing();
    },
    checkBDMap: function (callback) {
        return window.local_telvolio_obj.checkBDMap(callback);
    },
    openBDMap: function (callback) {
        return window.local_telvolio_obj.openBDMap(callback);
    },
    navBDMap: function (startlat, startlon, endlat, endlon, callbackMethod) {
        return window.local_telvolio_obj.navBDMap(startlat, startlon, endlat, endlon, callbackMethod);
    },
    checkGDMap: function (callback) {
        return window.local_telvolio_obj.checkGDMap(callback);
    },
    openGDMap: function (callbackMethod) {
        return window.local_telvolio_obj.openGDMap(callbackMethod);
    },
    navGDMap: function (startlat, startlon, endlat, endlon, callbackMethod) {
        return window.local_telvolio_obj.navGDMap(startlat, startlon, endlat, endlon, callbackMethod);
    },
    checkGGMap: function (callback) {
        return window.local_telvolio_obj.checkGGMap(callback);
    },
    openGGMap: function (callbackMethod) {
        return window.local_telvolio_obj.openGGMap(callbackMethod);
    },
    navGGMap: function (startlat, startlon, endlat, endlon, callbackMethod) {
        return window.local_telvolio_obj.navGGMap(startlat, startlon, endlat, endlon, callbackMethod);
    },
    checkTXMap: function (callback) {
        return window.local_telvolio_obj.checkTXMap(callback);
    },
    openTXMap: function (callback) {
        return window.local_telvolio_obj.openTXMap(callback);
    },
    navTXMap: function (startlat, startlon, endlat, endlon, callbackMethod) {
        return window.local_telvolio_obj.navTXMap(startlat, startlon, endlat, endlon, callbackMethod);
    },
    checkMap: function (callbackMethod, mapType) {
        return window.local_telvolio_obj.checkMap(callbackMethod, mapType);
    },
    openMap: function (callbackMethod, mapType) {
        return window.local_telvolio_obj.openMap(callbackMethod, mapType);
    },
    navMap: function (startlat, startlon, endlat, endlon, callbackMethod, mapType) {
        return window.local_telvolio_obj.navMap(startlat, startlon, endlat, endlon, callbackMethod, mapType);
    },
    checkWX: function (callback) {
        return window.local_telvolio_obj.checkWX(callback);
    },
    checkZFB: function (callback) {
        return window.local_telvolio_obj.checkZFB(callback);
    },
    downRefresh: function (enable) {
        return window.local_telvolio_obj.downRefresh(enable);
    },
    netWorkState: function (callbackMethod) {
        return window.local_telvolio_obj.netWorkState(callbackMethod);
    },
    openBrowser2: function (browserPackage, url, callbackMethod) {
        return window.local_telvolio_obj.openBrowser2(browserPackage, url, callbackMethod);
    },
    openBrowser: function (callbackMethod, type, url) {
        return window.local_telvolio_obj.openBrowser(callbackMethod, type, url);
    },
    openVideo: function (url, title) {
        return window.local_telvolio_obj.openVideo(url, title);
    },
    setJsClose: function () {
        return window.local_telvolio_obj.setJsClose();
    },
    setJsPhoneInfo: function (callback) {
        return window.local_telvolio_obj.setJsPhoneInfo(callback);
    },
    getVersionCode: function (callback) {
        return window.local_telvolio_obj.getVersionCode(callback);
    },
    getVersionName: function (callback) {
        return window.local_telvolio_obj.getVersionName(callback);
    },
    setBottomMenu: function (json) {
        return window.local_telvolio_obj.setBottomMenu(json);
    },
    setTitleName: function (name) {
        return window.local_telvolio_obj.setTitleName(name);
    },
    setNavBarAlpha: function (alpha) {
        return window.local_telvolio_obj.setNavBarAlpha(alpha);
    },
    setTabbarAlpha: function (alpha) {
        return window.local_telvolio_obj.setTabbarAlpha(alpha);
    },
    getBrightness: function (callback) {
        return window.local_telvolio_obj.getBrightness(callback);
    },
    getSingleContacts: function (callbackMethod) {
        return window.local_telvolio_obj.getSingleContacts(callbackMethod);
    },
    getAllContacts: function (callbackMethod) {
        return window.local_telvolio_obj.getAllContacts(callbackMethod);
    },
    getNetType: function (callback) {
        return window.local_telvolio_obj.getNetType(callback);
    },
    openNetListen: function (callback) {
        return window.local_telvolio_obj.openNetListen(callback);
    },
    closeNetListen: function () {
        return window.local_telvolio_obj.closeNetListen();
    },
    addContact: function (json, callback) {
        return window.local_telvolio_obj.addContact(json, callback);
    },
    downloadFile: function (data, callback) {
        return window.local_telvolio_obj.downloadFile(data, callback);
    }
};
