/*
 * Exposes the androidx FileProvider under its own class name, adding no behavior.
 */
package com.melvomex.eid.common;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public class GssEidFileProvider extends FileProvider {
}
