// Game script served by the stand-in CDN as an updated resource.
window.gameVersion = 66;
