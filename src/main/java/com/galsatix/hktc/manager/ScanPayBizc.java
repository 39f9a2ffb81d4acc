/*
 * Decodes a QR code from an image file. The file is loaded into a Bitmap, copied into an ARGB
 * pixel array, and read by ZXing's hybrid binarizer and multi-format reader. A file that is not an
 * image and an image with no readable code both give null.
 */
package com.galsatix.hktc.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码业务：识别相册图片中的二维码
 */
public class ScanPayBizc {

    /**
     * 识别图片文件中的二维码
     *
     * @return 识别结果；图片中没有码（或不是图片）时为null
     */
    public Result scanningImage(String imageFilePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The array has one int per pixel, so a 4000×3000 photo needs 12 million entries, about 48
        // MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is freed right after copying because only the array is read from here on.
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades decoding speed for a better chance of finding the code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
