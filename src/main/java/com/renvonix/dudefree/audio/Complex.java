package com.renvonix.dudefree.audio;

/**
 * Immutable: every operation returns a new instance.
 */
public class Complex {
	private final double re; // the real part
	private final double im; // the imaginary part

	// create a new object with the given real and imaginary parts
	public Complex(double real, double imag) {
		re = real;
		im = imag;
	}

	// return a string representation of the invoking Complex object
	@Override
	public String toString() {
		// Zero parts are omitted, so (1, -2) prints "1.0 - 2.0i" and (0, 3) prints "3.0i".
		if (im == 0) return re + "";
		if (re == 0) return im + "i";
		if (im < 0) return re + " - " + (-im) + "i";
		return re + " + " + im + "i";
	}

	// return a new Complex object whose value is (this + b)
	public Complex add(Complex b) {
		Complex a = this;
		double real = a.re + b.re;
		double imag = a.im + b.im;
		return new Complex(real, imag);
	}

	// return a new Complex object whose value is (this - b)
	public Complex subtract(Complex b) {
		Complex a = this;
		double real = a.re - b.re;
		double imag = a.im - b.im;
		return new Complex(real, imag);
	}

	// return a new Complex object whose value is (this * b)
	public Complex multiply(Complex b) {
		Complex a = this;
		// (a+bi)(c+di) = (ac - bd) + (ad + bc)i.
		double real = a.re * b.re - a.im * b.im;
		double imag = a.re * b.im + a.im * b.re;
		return new Complex(real, imag);
	}

}
