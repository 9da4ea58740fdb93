/*
 * A Picasso transformation that center-crops an image to a square of its shorter side and draws
 * that square as a filled circle on a new bitmap.
 */
package com.caldelio.examendemanejoelsalvador.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Recorta la imagen en un circulo del tamano de su lado menor.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int lado = Math.min(source.getWidth(), source.getHeight());
        // The offsets center the crop: a 300x200 image gives a side of 200, starting at x 50 and y
        // 0.
        Bitmap cuadrada = Bitmap.createBitmap(source, (source.getWidth() - lado) / 2, (source.getHeight() - lado) / 2, lado, lado);
        // createBitmap can return the source itself when the crop covers the whole image, and
        // recycling it then would destroy the bitmap in use.
        if (cuadrada != source) {
            source.recycle();
        }
        Bitmap circular = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cuadrada, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(circular).drawCircle(lado / 2f, lado / 2f, lado / 2f, paint);
        cuadrada.recycle();
        return circular;
    }

    @Override
    public String key() {
        // Picasso adds this to its cache key.
        return "circle";
    }
}
