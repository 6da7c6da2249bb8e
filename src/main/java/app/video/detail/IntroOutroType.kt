/*
 * Two constants that tell an opening segment apart from an ending segment.
 */
package app.video.detail

enum class IntroOutroType {
    OPENING, ENDING
}
