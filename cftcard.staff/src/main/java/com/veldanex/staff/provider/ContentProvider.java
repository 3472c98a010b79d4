package com.veldanex.staff.provider;

/**
 * The staff package's name for the table content provider of the system module.
 */
public class ContentProvider extends com.veldanex.system.preferences.provider.ContentProvider {
}
