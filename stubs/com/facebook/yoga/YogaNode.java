// Stand-in for Yoga's YogaNode (part of the React Native host): a layout node; only its type is used.
package com.facebook.yoga;

public class YogaNode {
}
