package com.google.protobuf.jpush;

/**
 * Stand-in for JPush's internal protobuf classes (its repackaged protobuf-lite runtime), called members only:
 * the extension registry handed along while parsing (this stand-in knows no extensions).
 */
public class g
{
}
