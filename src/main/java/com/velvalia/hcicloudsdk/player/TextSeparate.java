/*
 * Splits text for playback by scanning it character by character and cutting at sentence-ending
 * characters or, once a weighted length limit is reached, at the last pause character seen. Null
 * yields null, and text shorter than maxLength characters comes back whole. ASCII letters and
 * digits weigh 1 and other characters weigh 3. Pause characters are gathered in pendingPunctuation
 * as fallback cut points. Dots that look like web addresses, abbreviations or decimals, and commas
 * between digits, are not treated as sentence ends, and the remaining tail is added when the scan
 * reaches the end.
 */
package com.velvalia.hcicloudsdk.player;

import java.util.ArrayList;

/**
 * 支持分句和分段
 * 
 */
final class TextSeparate
{
  /**
   * 句子最大的长度
   */
  private int maxLength = 300;
  /**
   * 一个片段最小的长度
   */
  private int minSegmentLength = 50;
  /**
   * 缩写
   */
  private String abbreviations = "com cn org www";
  /**
   * 前缀
   */
  private String webPrefix = "www";
  /**
   * 句子分隔符
   */
  private String sentenceEndChars = ".!?\u3002\uFF01\uFF1F,\uFF0C\u3001\n";
  /**
   * 暂停分隔符
   */
  private String pauseChars = ";:\uFF1B\uFF1A)\uFF09\"\u201C\t ";
  /**
   * 字母和数字
   */
  private String alphanumericChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
  /**
   * 数字
   */
  private String digitChars = "1234567890";

  /**
   * Pause characters since the last cut, with their positions in text; the last one is the
   * fallback cut point at the weight limit, and the list is cleared at each cut.
   */
  private ArrayList<TextSeparate$Char> pendingPunctuation = new ArrayList<TextSeparate$Char>();

  public TextSeparate()
  {
  }

  /**
   * 文本分句、分段逻辑
   */
  public final ArrayList<String> splitText(String text)
  {
    if (text == null)
      return null;
    ArrayList<String> resultArray = new ArrayList<String>();

    // This compares the character count, not the weight, with maxLength, so a 299-character text
    // stays whole.
    if (text.length() < maxLength)
    {
      resultArray.add(text);
    } else
    {
      int index = 0;
      int sliceStart = 0;
      int sliceLen = 0;// 计算权重，中文为3个，英文为1个
      int textLength = text.length();

      while (index < textLength)
      {
        char ch = text.charAt(index);

        // Example: "ab" followed by one Chinese character adds 1 + 1 + 3 = 5 to sliceLen.
        if (alphanumericChars.indexOf(ch) != -1)
        {
          sliceLen++;
        } else
        {
          sliceLen += 3;
        }

        // From here on, index points just past ch, so substring(sliceStart, index) includes ch.
        index++;

        if (sentenceEndChars.indexOf(ch) != -1)
        {
          // A dot followed by a space ends the piece no matter how short it is.
          if (ch == '.' && index + 1 <= textLength && text.charAt(index) == ' ')
          {

            // "12341341 fji21oji. 12324oijio"点号后面是空格，按句子分段
            String str = text.substring(sliceStart, index);
            if (!"".equals(str))
            {
              resultArray.add(str);
            }

            sliceStart = index;
            sliceLen = 0;

            pendingPunctuation.clear();
            continue;
          } else if (ch == '.' && index > 3 && webPrefix.indexOf(text.substring(0, index)) != -1)
          {
            // 文本开头到点号的内容包含于"www"时,不按句子分段
            continue;
          } else if (ch == '.' && index + 3 <= textLength && abbreviations.indexOf(text.substring(index, index + 3)) != -1)
          {
            // 点号后为com、org、www等,不按句子分句
            continue;
          } else if (ch == '.' && index + 2 <= textLength
              && abbreviations.indexOf(text.substring(index, index + 2)) != -1)
          {
            // 点号后为cn等两个字母,不按句子分句
            continue;
          } else if (ch == '.' && index + 1 <= textLength && index >= 2
              && digitChars.indexOf(text.substring(index - 2, index - 1)) != -1
              && digitChars.indexOf(text.substring(index, index + 1)) != -1)
          {
            // "345.556",字符前后都是数字字符,不按句子分句
            continue;
          } else if (ch == ',' && index + 1 <= textLength && index >= 2
              && digitChars.indexOf(text.substring(index - 2, index - 1)) != -1
              && digitChars.indexOf(text.substring(index, index + 1)) != -1)
          {
            // "345,556",字符前后都是数字字符,不按句子分句
            continue;
          }

          // An end character that reaches this point only cuts when the piece has at least
          // minSegmentLength characters; otherwise the scan continues and a later end character
          // cuts a longer piece.
          String str = text.substring(sliceStart, index);
          // 保证句子具有一定的长度，长度不小于最小长度
          if (str != null && str.length() >= minSegmentLength)
          {
            resultArray.add(str);
            sliceStart = index;
            // 置0
            sliceLen = 0;
            pendingPunctuation.clear();
            continue;
          }
        }

        // 标点符号
        if (pauseChars.indexOf(ch) != -1)
        {
          // 将得到的标点符号放入pendingPunctuation数组
          TextSeparate$Char ichar = new TextSeparate$Char(ch, index - 1);
          // index - 1 is the position of ch itself, so the cut keeps the pause character in the
          // earlier piece.
          pendingPunctuation.add(ichar);
        }

        // 权重达到设定分段的值可分段
        if (sliceLen >= maxLength)
        {
          int punctuationLen = pendingPunctuation.size();

          if (punctuationLen > 0)
          {
            // 从pendingPunctuation中取最后一个分隔符
            TextSeparate$Char ichar = pendingPunctuation.get(punctuationLen - 1);
            // The cut falls just after the last pause character, and index is rewound there, so
            // the characters after it are rescanned into the next piece with a fresh weight.
            String str = text.substring(sliceStart, ichar.index + 1);
            if (!"".equals(str))
            {
              resultArray.add(str);
            }
            index = ichar.index + 1;
            sliceStart = index;

            pendingPunctuation.clear();
            sliceLen = 0;
          } else
          {
            // With no pause character recorded, the piece is cut at the current position, which
            // may fall inside a word.
            String str = text.substring(sliceStart, index);
            if (!"".equals(str))
            {
              resultArray.add(str);
            }
            sliceStart = index;
            sliceLen = 0;

            pendingPunctuation.clear();
          }
          continue;
        } else if (index == textLength)
        {
          // Reaching the end of the text flushes whatever is left since the last cut.
          String str = text.substring(sliceStart, index);
          if (!"".equals(str))
          {
            resultArray.add(str);
          }
          pendingPunctuation.clear();
          break;
        }
      }
    }

    return resultArray;
  }
}
