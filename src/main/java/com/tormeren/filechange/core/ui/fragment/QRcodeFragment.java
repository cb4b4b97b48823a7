/*
 * Turns the text in add_content into a QR code image, saves it under the app's external files
 * directory and passes the file path to an ImageWaterMarkListener. Three tab views change which
 * one is highlighted through setSelect, and afterview highlights the first. tv_select drives the
 * save: createQRCode builds the bitmap, saveMyBitmap writes it, and the listener is called only
 * when both steps succeed.
 */
package com.tormeren.filechange.core.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormeren.filechange.R;
import com.tormeren.filechange.core.ui.listeners.ImageWaterMarkListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QRcodeFragment extends Fragment {

    int selectindex =1;
    TextView tv_erweima;
    TextView tv_wangzhi;
    TextView tv_wenben;
    TextView tv_select;
    EditText add_content;
    /**
     * Set through setListener. It must be set before tv_select runs, because tv_select calls it
     * without a check.
     */
    ImageWaterMarkListener listener;

    void afterview(){
        // Runs after the tabs are bound, so the first tab starts out highlighted.
        setSelect(1);
    }
    void tv_wenben(){
        setSelect(1);
    }
    void tv_wangzhi(){
        setSelect(2);
    }
    void tv_erweima(){
        setSelect(3);
    }

    void tv_select(){
        // Builds a 300 by 300 image. createQRCode returns null for empty text or for any encoding
        // failure.
        Bitmap bitmap = createQRCode(add_content.getText().toString(), 300, 300);
        // nothing to save when the content is empty
        if (bitmap == null) {
            return;
        }
        // The name is the current time in milliseconds, so saves made at different moments get
        // different names inside the "image" directory.
        File file = new File(getContext().getExternalFilesDir("image"), new Date().getTime() + ".png");
        // nothing to hand on when the file cannot be written
        if (!saveMyBitmap(bitmap,file)) {
            return;
        }
        listener.ImageWaterMarkImg(file.getAbsolutePath());
    }
    /**
     * Returns false only when the file cannot be opened. Failures in flush or close are printed
     * and still give true, and the result of compress is not checked.
     */
    public boolean saveMyBitmap(Bitmap mBitmap, File f) {

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Writes JPEG data at full quality, whatever extension the file name has.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
    public Bitmap createQRCode(String content, int width, int height ){
        try {
            // Null and empty text both return null before any encoding starts.
            if (content == null || "".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // The buffer is row-major: pixel (x, y) sits at y * width + x. With width 300, x = 5
            // and y = 2 land at index 605.
            int[] pixels = new int[width * height];

            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);// 质量压缩方法，把压缩后的数据存放到bos中
            byte[] bytes = bos.toByteArray();
            // After the JPEG round trip at quality 50, the method returns the decoded copy, not
            // the bitmap built above.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            // Any exception from encoding or bitmap work is printed, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Each case gives the chosen tab the select_bg_text_qr background and the other two the _n
     * variant. Values other than 1, 2 or 3 change nothing.
     */
    private void setSelect(int selectindex) {
        switch (selectindex){
            case 1:
                tv_wenben.setBackgroundResource(R.drawable.select_bg_text_qr);
                tv_wangzhi.setBackgroundResource(R.drawable.select_bg_text_qr_n);
                tv_erweima.setBackgroundResource(R.drawable.select_bg_text_qr_n);
                break;
            case 2:
                tv_wangzhi.setBackgroundResource(R.drawable.select_bg_text_qr);
                tv_wenben.setBackgroundResource(R.drawable.select_bg_text_qr_n);
                tv_erweima.setBackgroundResource(R.drawable.select_bg_text_qr_n);
                break;
            case 3:
                tv_erweima.setBackgroundResource(R.drawable.select_bg_text_qr);
                tv_wangzhi.setBackgroundResource(R.drawable.select_bg_text_qr_n);
                tv_wenben.setBackgroundResource(R.drawable.select_bg_text_qr_n);
                break;

        }
    }

    public void setListener( final ImageWaterMarkListener listener) {
        this.listener = listener;
    }
}
