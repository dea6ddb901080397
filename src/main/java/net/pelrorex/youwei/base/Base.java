package net.pelrorex.youwei.base;

import java.io.Serializable;

/**
 * Serializable root of the app's entities (no fields, so XStream and Gson write none).
 */
public class Base implements Serializable {
}
