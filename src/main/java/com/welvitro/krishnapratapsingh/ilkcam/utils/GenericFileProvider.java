/*
 * Subclasses FileProvider with no added behavior.
 */
package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
