package com.bravatec.videostatus.models;

/**
 * Answer of an endpoint that the app calls without reading its body.
 */
public class BtnSettingModel {
}
