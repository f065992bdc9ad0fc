/*
 * Builds a GLES20 shader program from two raw resources. Each resource is read into a string,
 * compiled as a vertex or fragment shader, and the pair is linked. On any failure the method
 * returns 0 after deleting the GL objects it has already made and logging the GL info log through
 * RobotLog. Every step issues GLES20 calls, so it must run on a thread with a current GL context.
 */
package com.mivevo.log;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Render utils.
 */
public class ShaderUtils {

    /**
     * Callers must treat a result of 0 as failure; that covers a failed compile, a failed link, or
     * glCreateProgram itself returning 0.
     */
    public static int createProgramFromResources(Resources resource, int vertexShaderResId, int fragmentShaderResId) {
        final String vertexShader =
                readStreamToString(resource.openRawResource(vertexShaderResId));
        final String fragmentShader =
                readStreamToString(
                        resource.openRawResource(fragmentShaderResId));
        return linkProgram(vertexShader, fragmentShader);
    }

    private static int linkProgram(String vertexShaderText,
                                   String fragmentShaderText) {
        final int vertexShaderId = compileShader(
                GLES20.GL_VERTEX_SHADER, vertexShaderText);
        // Nothing else has been created yet, so there is nothing to clean up here.
        if (vertexShaderId == 0) {
            return 0;
        }
        final int fragmentShaderId = compileShader(
                GLES20.GL_FRAGMENT_SHADER, fragmentShaderText);
        if (fragmentShaderId == 0) {
            // The vertex shader already exists, so it is deleted here to avoid leaking it.
            GLES20.glDeleteShader(vertexShaderId);
            return 0;
        }

        final int programId = GLES20.glCreateProgram();
        if (programId != 0) {
            GLES20.glAttachShader(programId, vertexShaderId);
            logStep("Attach Vertex Shader");
            GLES20.glAttachShader(programId, fragmentShaderId);
            logStep("Attach Fragment Shader");

            GLES20.glLinkProgram(programId);
            // Deleting the shaders right after linking is allowed, because attached shaders are
            // only flagged for deletion and the linked program keeps its code.
            GLES20.glDeleteShader(vertexShaderId);
            GLES20.glDeleteShader(fragmentShaderId);

            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS,
                    linkStatus, 0);
            // The info log is read before glDeleteProgram, since it is gone once the program is
            // deleted.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                RobotLog.error("ShaderUtils", "Could not link program:"
                        + GLES20.glGetProgramInfoLog(programId));
                GLES20.glDeleteProgram(programId);
                return 0;
            }
        }
        return programId;
    }

    private static int compileShader(int type, String shaderCode) {
        final int shaderId = GLES20.glCreateShader(type);
        if (shaderId != 0) {
            GLES20.glShaderSource(shaderId, shaderCode);
            GLES20.glCompileShader(shaderId);
            final int[] status = new int[1];
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS,
                    status, 0);
            // A failed compile returns 0, the same value glCreateShader returns when it fails, so
            // callers only need to check for one sentinel value.
            if (status[0] == GLES20.GL_FALSE) {
                RobotLog.error("ShaderUtils", "Could not compile shader:"
                        + type);
                RobotLog.error("ShaderUtils", "GLES20 Error:"
                        + GLES20.glGetShaderInfoLog(shaderId));
                GLES20.glDeleteShader(shaderId);
                return 0;
            }
        }
        return shaderId;
    }

    private static String readStreamToString(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder("");
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            // readLine strips line terminators, so a newline is appended after each line. This
            // keeps preprocessor directives on their own lines and keeps the line numbers in
            // compile errors matching the resource.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        } catch (IOException e) {
            // On a read error, the text gathered so far is still returned.
            RobotLog.logException("readStringFromInputStream : ", e);
        } finally {
            try {
                if (null != inputStreamReader) {
                    inputStreamReader.close();
                }
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                RobotLog.logException("readStringFromInputStream close : ", e);
            }
        }
        return stringBuilder.toString();
    }

    private static void logStep(String step) {
    }
}
