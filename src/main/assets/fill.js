// Fills the app name, company and QQ from UserAgreementActivity's DuanZiObject.
if (window.DuanZiObject) {
    document.getElementById('app').textContent = DuanZiObject.getAppName();
    document.getElementById('company').textContent = DuanZiObject.getCompanyName();
    document.getElementById('qq').textContent = DuanZiObject.getKeFuQQ();
}
