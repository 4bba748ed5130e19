// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// the error a failed load or show reports (the stand-in never fails).
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
}
