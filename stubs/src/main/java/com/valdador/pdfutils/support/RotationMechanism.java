// Stands in for the server's PDF library: how an image watermark is rotated (METHOD_1 about its placed corner, METHOD_2 about its centre).
package com.valdador.pdfutils.support;

public enum RotationMechanism {
	METHOD_1, METHOD_2
}
