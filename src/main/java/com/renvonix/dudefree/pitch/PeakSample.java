/*
 * Empty class; PitchDetector holds a five-element array of this type.
 */
package com.renvonix.dudefree.pitch;

class PeakSample {
}
