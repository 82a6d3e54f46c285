/*
 * Four ways to fit an image to its bounds: stretch, center-crop, fit-center and center-inside.
 */
package app.imageloader;

enum ScaleType {
    FitXY,
    CenterCrop,
    FitCenter,
    CenterInside,
}
