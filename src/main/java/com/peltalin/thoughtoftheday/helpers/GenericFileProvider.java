/*
 * Subclasses FileProvider without adding behaviour, giving the app its own provider class.
 */
package com.peltalin.thoughtoftheday.helpers;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
