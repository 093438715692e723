/*
 * Renders a string as a QR code Bitmap with ZXing. Hints for charset, error correction and margin
 * are collected first. QRCodeWriter then encodes straight to a BitMatrix at the requested size,
 * and each cell is copied into an ARGB_8888 pixel array as either the fill or the background
 * colour. The short overload uses UTF-8, level "H", margin "1", and black on white. Empty content,
 * a negative size or an encoding failure returns null, so callers must check the result.
 */
package hbr.eshop.kobe.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {


    /**
     * 二维码（默认使用UTF-8 ）
     *
     * @param content  内容
     * @param width    宽
     * @param height   高
     * @return bitmap
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
    }


    /**
     * 生成二维码
     *
     * @param content      内容
     * @param width        宽
     * @param height       高
     * @param character_set 编码
     * @param error_correction 容错
     * @param margin        空白边距
     * @param color_black    二维码颜色-填充
     * @param color_white    背景颜色
     *
     * @return                bitmap
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction, String margin,
                                            int color_black, int color_white) {

        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            // Null and "" are both rejected.
            return null;
        }

        // 宽和高>=0
        if (width < 0 || height < 0) {
            // Only negative sizes are rejected here; zero passes this check.
            return null;
        }

        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // An empty or null hint is skipped, leaving ZXing's default for that setting. This
                // also keeps null values out of the Hashtable, which does not accept them.
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错率设置
            if (!TextUtils.isEmpty(error_correction)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }

            /** 2.生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败 */
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // The matrix is read as get(x, y) and written row by row. With width 200, the cell at
            // x=5, y=2 lands at index 2*200+5 = 405.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (matrix.get(j, i)) {
                        //该位置用填充色
                        pixels[i * width + j] = color_black;
                    } else {
                        pixels[i * width + j] = color_white;
                    }
                }
            }

            /** 4.创建bitmap对象,根据像素数组设置bitmap每个位置的颜色值之后返回 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the pixel array has no row padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            // 捕获WriterException异常
            e.printStackTrace();
            // Only WriterException is caught here; any other exception reaches the caller.
            return null;
        }
    }
}
