/*
 * Filename filter for File.listFiles that accepts names ending in ".wav", with a case-sensitive
 * match; SampleLoader.hasSample uses it.
 */
package com.renvonix.dudefree.audio;

import java.io.File;
import java.io.FilenameFilter;

class WavFilter implements FilenameFilter {
  final SampleLoader loader;

  WavFilter(SampleLoader loader) {
    this.loader = loader;
  }

  @Override
  public boolean accept(File dir, String name) {
    return (name.endsWith(".wav"));
  }
}
