{
  "tablet": {"allowPortrait": 1, "allowLandscape": 1, "index": "sample-tablet.html", "videoPlayerMinimise": "Right"},
  "mobile": {"allowPortrait": 1, "allowLandscape": 0, "index": "sample-mobile.html", "videoPlayerMinimise": "Left"},
  "navigation": {"disableBackButton": 0, "backButtonEvent": "backButtonEvent"}
}
