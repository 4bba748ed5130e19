// Stand-in for the JCE (TAF/TARS) serialisation library (com.qq.taf.jce), which no registry serves:
// the base of every JCE message; the stand-in's messages are plain field holders.
package com.qq.taf.jce;

public abstract class JceStruct {
}
