package com.daldetec.loan.utils;

import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;

/** fastjson type of the cached channel content: channel to image URLs. */
public class ChannelMapTypeToken extends TypeReference<HashMap<String, ArrayList<String>>> {
}
