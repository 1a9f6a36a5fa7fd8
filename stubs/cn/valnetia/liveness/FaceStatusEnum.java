// Stand-in for the liveness SDK's FaceStatusEnum: how a liveness session ended.
package cn.valnetia.liveness;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
