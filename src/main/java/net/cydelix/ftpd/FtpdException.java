/*
 * Checked exception used as the common base for ftpd errors; CommandAccessor's nested Exception
 * extends it.
 */
package net.cydelix.ftpd;

/**
 * ftpdクラス群で統一して使用する独自CLASS
 *
 * 拡張はこのクラスにextendする
 *
 */

public class FtpdException extends Exception {
    public FtpdException(String s) {
	super(s);
    }

    public FtpdException(Throwable cause) {
	super(cause);
    }

    // 基底クラスとしてのみ使用する
    public FtpdException() {
    }
}
