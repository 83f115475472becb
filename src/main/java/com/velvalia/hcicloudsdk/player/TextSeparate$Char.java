package com.velvalia.hcicloudsdk.player;

/**
 * 标点符号及其索引
 * 
 */
public class TextSeparate$Char
{
  /**
   * 标点符号
   */
  public char c; // 标点符号
  /**
   * 标点符号索引
   */
  public int index;      // 标点索引

  /**
   * 构造函数
   */
  public TextSeparate$Char(char c, int index)
  {
    this.c = c;
    // index is the character's position in the text passed to splitText.
    this.index = index;
  }
}
