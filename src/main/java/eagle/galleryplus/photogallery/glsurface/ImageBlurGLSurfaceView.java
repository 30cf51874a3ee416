/*
 * Displays one bitmap through OpenGL ES 2.0 and recomputes it when an effect is picked.
 * setImageSource and setEffectAdapter must both be called before setCurrentEffectId. Its
 * background task then runs the effect from the unchanged source and publishes the result in the
 * static renderedBitmap. The UI thread writes that field and BitmapRenderer reads it on the GL
 * thread, uploading a texture only when the object changes and drawing a quad scaled to keep the
 * bitmap's proportions.
 */
package eagle.galleryplus.photogallery.glsurface;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.AsyncTask;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.AppConfig;

/**
 * Shows the photo with the chosen effect. The effect is computed on the CPU into renderedBitmap,
 * which Save and Share write; an OpenGL ES 2.0 renderer draws it as a texture, aspect kept.
 */
public class ImageBlurGLSurfaceView extends GLSurfaceView {
    /**
     * Static, so every instance shares it and it outlives the view; it is written on the UI thread
     * and read on the render thread.
     */
    public static Bitmap renderedBitmap;

    private Bitmap source;
    private EffectAdapter effectAdapter;
    private final BitmapRenderer renderer = new BitmapRenderer();

    public ImageBlurGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView needs the client version before setRenderer, and the render mode only
        // after it.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Frames are drawn only on requestRender or surface changes, so every change to
        // renderedBitmap is followed by requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setImageSource(Bitmap bitmap) {
        source = bitmap;
        renderedBitmap = bitmap;
        requestRender();
    }

    public void setEffectAdapter(EffectAdapter effectAdapter) {
        this.effectAdapter = effectAdapter;
    }

    /**
     * Computes the effect off the UI thread, then draws it and closes the progress dialog.
     */
    public void setCurrentEffectId(final int effectId) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Always starts from source, not the last result, so effects never stack.
                return effectAdapter.applyEffect(source, effectId);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                renderedBitmap = result;
                requestRender();
                AppConfig.dismissProgress();
            }
        }.execute();
    }

    private static class BitmapRenderer implements GLSurfaceView.Renderer {
        private static final String VERTEX_SHADER = "attribute vec2 aPosition; attribute vec2 aTexCoord;"
                + " uniform vec2 uScale; varying vec2 vTexCoord;"
                + " void main() { gl_Position = vec4(aPosition * uScale, 0.0, 1.0); vTexCoord = aTexCoord; }";
        private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uTexture;"
                + " varying vec2 vTexCoord; void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }";
        /**
         * Four vertices of x, y, u, v in strip order: bottom-left, bottom-right, top-left,
         * top-right. The bottom vertices use v 1 because bitmap row 0 is uploaded at v 0, which
         * keeps the image upright.
         */
        private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

        /**
         * A direct buffer in native order, as glVertexAttribPointer needs; put leaves the position
         * at the end, so onDrawFrame resets it before each use.
         */
        private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
        private int program;
        private int texture;
        private Bitmap uploaded;
        private int viewWidth = 1;
        private int viewHeight = 1;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear filtering without mipmaps, together with edge clamping, keeps the texture
            // complete in ES 2.0 when the bitmap's sides are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A new surface brings a new context and texture, so the current bitmap must be
            // uploaded again.
            uploaded = null;
        }

        private static int shader(int type, String code) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, code);
            GLES20.glCompileShader(shader);
            return shader;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            // Kept at least 1 so the aspect division in onDrawFrame never divides by zero.
            viewWidth = Math.max(1, width);
            viewHeight = Math.max(1, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            // Clearing to black first fills the bars beside a fitted photo and leaves a black
            // frame when there is no bitmap.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Read once into a local so a write from the UI thread cannot swap the bitmap partway
            // through a frame.
            Bitmap bitmap = renderedBitmap;
            if (bitmap == null) {
                return;
            }
            GLES20.glUseProgram(program);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Compared by identity: each effect result is a new Bitmap and is uploaded once, and
            // redraws of the same one reuse the texture.
            if (bitmap != uploaded) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                uploaded = bitmap;
            }
            // Fits the photo inside the view: the longer side, relative to the view, fills it.
            float photoAspect = bitmap.getWidth() / (float) bitmap.getHeight();
            float viewAspect = viewWidth / (float) viewHeight;
            // A 4000x3000 photo (aspect 1.33) in a 1080x1920 view (aspect 0.5625) is the wider
            // one, so scaleX is 1 and scaleY is 0.5625 / 1.33, about 0.42: full width and 42% of
            // the height, centred.
            float scaleX = photoAspect > viewAspect ? 1f : photoAspect / viewAspect;
            float scaleY = photoAspect > viewAspect ? viewAspect / photoAspect : 1f;
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            quad.position(0);
            // Both attributes read one buffer with a 16-byte stride, four floats per vertex;
            // position 0 supplies x, y and position 2 supplies u, v.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(position);
            quad.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }
}
