/*
 * Draws the latest frame on a GLSurfaceView. Another component writes frameWidth, frameHeight and
 * the three plane buffers. onSurfaceCreated builds the shader program and three textures. On every
 * frame, onDrawFrame reads the public fields once and uploads each plane into its own texture unit
 * through upload. It then builds a matrix from the CanvasView's pan, letter-box ratios, zoom and
 * rotation and draws one quad. Nothing is drawn until all three planes are set and both frame
 * dimensions are positive, so the view stays cleared to black.
 */
package app.client.core.session.renderer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.fennetra.screenshare.session.custom.CanvasView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the host's decoded picture (I420 planes handed over by SessionConnection) on the CanvasView: three
 * luminance textures turned into RGB by the fragment shader (BT.601, video range), placed by the canvas'
 * letter-box ratios, zoom, pan and rotation.
 */
public class SessionRenderer implements GLSurfaceView.Renderer {

    /**
     * The vertex shader only applies uMatrix to the quad's corner and passes the texture
     * coordinate through unchanged; all placement happens in the matrix built per frame.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMatrix; attribute vec2 aPos; attribute vec2 aTex;"
            + " varying vec2 vTex; void main() { gl_Position = uMatrix * vec4(aPos, 0.0, 1.0); vTex = aTex; }";
    private static final String FRAGMENT_SHADER = "precision mediump float; varying vec2 vTex;"
            + " uniform sampler2D uY; uniform sampler2D uU; uniform sampler2D uV; void main() {"
            + " float y = 1.164 * (texture2D(uY, vTex).r - 0.0625); float u = texture2D(uU, vTex).r - 0.5;"
            + " float v = texture2D(uV, vTex).r - 0.5;"
            + " gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0); }";
    // x, y, s, t of a quad covering the view; t runs downwards like the picture's rows
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    /**
     * Read on the GL thread at every draw; it supplies the pan, ratios, zoom, rotation and scale
     * limits.
     */
    public final CanvasView canvasView;
    public int frameWidth;
    public int frameHeight;
    /**
     * The plane fields are assigned from outside and only read here, starting from position 0. U
     * and V must hold at least a quarter of Y's bytes: width / 2 by height / 2.
     */
    public ByteBuffer yPlane;
    public ByteBuffer uPlane;
    public ByteBuffer vPlane;

    /**
     * The buffer is direct and in native order because GL reads vertex data straight from native
     * memory. put leaves its position at the end, which is why onDrawFrame sets the position
     * before each attribute pointer.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(QUAD);
    private final float[] matrix = new float[16];
    private final int[] textures = new int[3];
    private int program;

    public SessionRenderer(CanvasView canvasView) {
        this.canvasView = canvasView;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs whenever the EGL context is created or recreated; program and texture names from a
        // lost context are invalid, so everything is rebuilt here.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear filtering without mipmaps and clamp-to-edge wrapping are what GLES 2 requires
            // for non-power-of-two textures. Without them a 1280x720 plane would sample as black.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Rows are tightly packed. With the default 4-byte alignment, a chroma plane 683 bytes
        // wide (from a width of 1366) would be read with padding that is not there and come out
        // skewed.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The fields are copied into locals so that the null check and the uploads below use the
        // same references, even if they are reassigned during the frame.
        ByteBuffer y = yPlane, u = uPlane, v = vPlane;
        int width = frameWidth, height = frameHeight;
        if (y == null || u == null || v == null || width <= 0 || height <= 0) {
            return;
        }
        GLES20.glUseProgram(program);
        upload(0, "uY", y, width, height);
        // Chroma planes are half size in both directions. For example, a 1280x720 frame uploads Y
        // at 1280x720 and U and V at 640x360.
        upload(1, "uU", u, width / 2, height / 2);
        upload(2, "uV", v, width / 2, height / 2);
        // the picture fills widthRatio x heightRatio of the view at zoom 1; the pan moves it (see
        // CanvasView.mapToRemoteCoords for the same placement the other way round)
        CanvasView view = canvasView;
        // android.opengl.Matrix post-multiplies, so each vertex is rotated first, then scaled,
        // then translated. For example, with widthRatio 1, heightRatio 0.5, zoom 2 and no pan, the
        // quad spans x -2..2 and y -1..1, so half its width falls outside the view.
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, view.panX, view.panY, 0f);
        Matrix.scaleM(matrix, 0, view.widthRatio * view.zoom, view.heightRatio * view.zoom, 1f);
        Matrix.rotateM(matrix, 0, -view.rotationAngle, 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        int texture = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // Each vertex is 4 floats (16 bytes). Position starts at float 0 and the texture
        // coordinate at float 2.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texture, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texture);
        // The four vertices in QUAD order form two triangles as a strip, covering the transformed
        // square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Binds the plane to its own texture unit and reallocates the texture at the frame's size on
     * every call, so a change of resolution needs no other handling. It then points the named
     * sampler at that unit.
     */
    private void upload(int unit, String sampler, ByteBuffer plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        plane.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), unit);
    }

    /**
     * Compiles one shader stage and returns its name; the compile and link status is never read.
     */
    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
