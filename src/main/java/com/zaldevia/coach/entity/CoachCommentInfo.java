package com.zaldevia.coach.entity;

/**
 * Part of CoachBean; the app reads none of its members.
 */
public class CoachCommentInfo {
}
