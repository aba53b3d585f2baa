package com.bravatec.videostatus.models;

/**
 * Answer of an endpoint that ApiRest declares and no screen calls.
 */
public class BtnSettingModel {
}
