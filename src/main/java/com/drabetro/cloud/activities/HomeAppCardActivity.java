package com.drabetro.cloud.activities;

/**
 * The home screen of the card template (4); this version builds it as the tab home screen.
 */
public class HomeAppCardActivity extends HomeAppTabActivity {
}
