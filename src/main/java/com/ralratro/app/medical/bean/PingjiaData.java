/*
 * Holds an evaluation summary: a visit count, a score and six LevelData ratings. The ratings cover
 * response speed, order acceptance, overall evaluation, service quality, service attitude and
 * recovery speed. It has only a default constructor and paired getters and setters, so each field
 * stays null until its setter runs. Count and score are stored as strings and are never parsed
 * here.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 评价bean
 */
public class PingjiaData {
    /**
     * 访问次数
     */
    private String visitsCount;
    /**
     * Kept as the raw string, with no numeric check or range applied here.
     */
    private String score;
    /**
     * 响应速度
     */
    private LevelData responseSpeed;
    /**
     * 接单率
     */
    private LevelData orderReceivingRate;
    /**
     * 综合评价
     */
    private LevelData comprehensiveEvaluation;
    /**
     * 服务质量
     */
    private LevelData serviceQualityEvaluation;
    /**
     * 服务态度
     */
    private LevelData serviceAttitudeEvaluation;
    /**
     * 康复速度
     */
    private LevelData evaluationRecoverySpeed;


    /**
     * May return null, since nothing here sets a default count.
     */
    public String getVisitsCount() {
        return visitsCount;
    }

    public void setVisitsCount(String visitsCount) {
        this.visitsCount = visitsCount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Each LevelData getter returns null until the matching setter is called, so readers should
     * check before dereferencing.
     */
    public LevelData getResponseSpeed() {
        return responseSpeed;
    }

    public void setResponseSpeed(LevelData responseSpeed) {
        this.responseSpeed = responseSpeed;
    }

    public LevelData getOrderReceivingRate() {
        return orderReceivingRate;
    }

    public void setOrderReceivingRate(LevelData orderReceivingRate) {
        this.orderReceivingRate = orderReceivingRate;
    }

    public LevelData getComprehensiveEvaluation() {
        return comprehensiveEvaluation;
    }

    public void setComprehensiveEvaluation(LevelData comprehensiveEvaluation) {
        this.comprehensiveEvaluation = comprehensiveEvaluation;
    }

    public LevelData getServiceQualityEvaluation() {
        return serviceQualityEvaluation;
    }

    public void setServiceQualityEvaluation(LevelData serviceQualityEvaluation) {
        this.serviceQualityEvaluation = serviceQualityEvaluation;
    }

    public LevelData getServiceAttitudeEvaluation() {
        return serviceAttitudeEvaluation;
    }

    public void setServiceAttitudeEvaluation(LevelData serviceAttitudeEvaluation) {
        this.serviceAttitudeEvaluation = serviceAttitudeEvaluation;
    }

    public LevelData getEvaluationRecoverySpeed() {
        return evaluationRecoverySpeed;
    }

    public void setEvaluationRecoverySpeed(LevelData evaluationRecoverySpeed) {
        this.evaluationRecoverySpeed = evaluationRecoverySpeed;
    }
}
