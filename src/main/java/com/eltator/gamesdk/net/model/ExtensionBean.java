package com.eltator.gamesdk.net.model;

/**
 * An extension result handed to the game's onExtension.
 */
public class ExtensionBean {
}
