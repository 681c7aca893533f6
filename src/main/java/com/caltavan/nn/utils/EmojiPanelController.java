package com.caltavan.nn.utils;

/**
 * The type of UIChatFragment's emoji panel field; the fragment keeps the field unset and drives
 * its panel itself, so the type has no members.
 */
public class EmojiPanelController {
}
