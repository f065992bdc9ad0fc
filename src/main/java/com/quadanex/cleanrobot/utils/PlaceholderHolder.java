/*
 * Empty package-private class with no fields or methods.
 */
package com.quadanex.cleanrobot.utils;

class PlaceholderHolder {
}
