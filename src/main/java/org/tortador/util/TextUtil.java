package org.tortador.util;

/**
 * 文字列操作ユーティリティ.
 */
public class TextUtil {

	/**
	 * テーブル名から表記名を取得.
	 * <p>「_」で区切った単語ごとに先頭を大文字、残りを小文字にして連結する(USER_INFO → UserInfo)
	 * </p>
	 * @param _name テーブル名
	 * @return 表記名
	 */
	public static String getNotation(String _name) {
		StringBuffer notation = new StringBuffer();
		String[] words = _name.split("_");
		for (int intIdx = 0; intIdx < words.length; intIdx++) {
			if (words[intIdx].length() == 0) {
				continue;
			}
			notation.append(words[intIdx].substring(0, 1).toUpperCase());
			notation.append(words[intIdx].substring(1).toLowerCase());
		}
		return notation.toString();
	}
	
	/**
	 * 空白文字列を生成.
	 * @param _length 空白数
	 * @return 空白文字列
	 */
	public static String createSpace(int _length) {
		StringBuffer space = new StringBuffer();
		createSpace(space, _length);
		return space.toString();
	}
	
	/**
	 * 空白を追加.
	 * <p>空白数が0以下の場合は何も追加しない
	 * </p>
	 * @param _buffer 追加先
	 * @param _length 空白数
	 */
	public static void createSpace(StringBuffer _buffer, int _length) {
		for (int intIdx = 0; intIdx < _length; intIdx++) {
			_buffer.append(' ');
		}
	}
}
