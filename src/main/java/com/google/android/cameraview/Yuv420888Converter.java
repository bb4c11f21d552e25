/*
 * Packs a three-plane YUV image into one NV21 array: first the full-resolution Y samples row by
 * row, then half-resolution chroma as alternating V and U bytes. Row and pixel strides let it read
 * planes whose rows are padded or whose samples are spaced apart. Each plane is read through a
 * duplicate, so the caller's buffer positions stay unchanged.
 */
package com.google.android.cameraview;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class Yuv420888Converter {

    /**
     * Converts the three planes of a YUV_420_888 image to an NV21 byte array.
     */
    static byte[] toNv21(int width, int height, ByteBuffer[] planes,
                         int[] rowStrides, int[] pixelStrides) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("dimensions must be positive");
        }
        if (planes == null || (planes.length != 3) ||
                rowStrides == null || (rowStrides.length != 3) ||
                pixelStrides == null || (pixelStrides.length != 3)) {
            throw new IllegalArgumentException(
                    "expected exactly 3 planes and stride arrays");
        }

        // Y takes width*height bytes and chroma rounds odd sizes up, so a 5x3 image gives 15 +
        // 3*2*2 = 27 bytes.
        int outLen = width * height + (((width + 1) / 2) * 2 * ((height + 1) / 2));
        byte[] data = new byte[outLen];
        int outOffset = 0;

        // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor
        // of 2 in both the width and height dimensions.
        ByteBuffer y = planes[0].duplicate();
        // Row offsets count from the plane's starting position, not from zero.
        int position = y.position();
        int rowStride = rowStrides[0];
        int pixelStride = pixelStrides[0];
        for (int row = 0; row < height; ++row) {
            int offset = position + (row * rowStride);
            // Tightly packed rows are copied in bulk; otherwise each sample is fetched by absolute
            // index.
            if (pixelStride == 1) {
                ((Buffer) y).position(offset);
                y.get(data, outOffset, width);
                outOffset += width;
            } else {
                for (int col = 0; col < width; ++col) {
                    int adj = offset + (col * pixelStride);
                    data[outOffset++] = y.get(adj);
                }
            }
        }

        ByteBuffer u = planes[1].duplicate();
        ByteBuffer v = planes[2].duplicate();
        int uPos = u.position();
        int vPos = v.position();
        for (int row = 0; row < ((height + 1) / 2); ++row) {
            int uOffset = uPos + (row * rowStrides[1]);
            int vOffset = vPos + (row * rowStrides[2]);
            for (int col = 0; col < ((width + 1) / 2); ++col) {
                // NV21 stores V before U in each pair, so plane 2 is written first.
                data[outOffset++] = v.get(vOffset + (col * pixelStrides[2]));
                data[outOffset++] = u.get(uOffset + (col * pixelStrides[1]));
            }
        }
        return data;
    }
}
