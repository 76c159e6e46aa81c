/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j through one shared instance
 * whose output format is fixed in its constructor.
 */
package com.velrono.student.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音（小写、不带声调，ü 写作 v），非汉字原样保留
 */
public class CharacterParser {

	/**
	 * Created eagerly in the static initializer, so getInstance needs no locking; nothing in the
	 * class changes the format afterwards.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把一段文字转成拼音，例如 北京 得到 beijing；多音字按 pinyin4j 的词库取音（重庆 得到 chongqing），
	 * 词库里没有的取第一个读音
	 */
	public String getSelling(String chs) {
		try {
			// The empty separator joins syllables with nothing between them, and the true flag
			// keeps characters that have no pinyin in the output.
			return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// On a format error the input is returned unchanged.
		return chs;
	}
}
