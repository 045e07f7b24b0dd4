/*
 * Adds nothing, so it runs the base NMS behaviour unchanged.
 */
package cz.bralera.core.services.nms.impl;

import cz.bralera.core.services.nms.NMS;

public class V1_19_R1 extends NMS {
}
