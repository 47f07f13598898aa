/*
 * File filter that accepts only entries named exactly index.html, whatever their directory.
 */
package com.braviria.internal

import java.io.File

val IndexHtmlFilter: (File, String) -> Boolean = { _, name -> name == "index.html" }
