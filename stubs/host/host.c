/*
 * Stand-in for the native side of the apple.awt toolkit (windows and their views, native images,
 * the display, the pointer and the event pump), which this machine lacks. It keeps plain models
 * of what it is told and computes its answers from them. Loaded with -agentpath, so that HotSpot
 * finds the toolkit's native methods here. With HOST_STANDIN_LOG set, each call prints one line
 * on stderr. describe(long) answers a model's state as text, for the tests.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define LOG(...) do { if (getenv("HOST_STANDIN_LOG")) { fprintf(stderr, "host: " __VA_ARGS__); fputc('\n', stderr); } } while (0)
#define PTR(p) ((void *)(intptr_t)(p))
#define JPTR(p) ((jlong)(intptr_t)(p))

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) { return 0; }

enum { WINDOW = 1, IMAGE, MENU_BAR, VIEW };

typedef struct {
    int kind;
    jobject peer;                       /* global reference to the peer, until disposed */
    jlong parent, view, icon, menuBar;
    int disposed, visible, focusable, modal, onTop, resizable, enabled;
    int x, y, width, height, order;
    int hasFg, fg, hasBg, bg, cursor, validating, validates, flushingOff, liveResize;
    int restacks, restacked, events, lastEvent;
    char font[128], title[256];
} Window;

typedef struct { int kind, width, height, released; jint *argb; } Image;
typedef struct { int kind; } Model;

#define MAX_WINDOWS 1024
static Window *windows[MAX_WINDOWS];
static int windowCount, stackTop;

/* The display: its modes, the current one, and full screen. */
static const int modes[][4] = { {1024, 768, 32, 60}, {1280, 800, 32, 60}, {800, 600, 32, 60}, {640, 480, 8, 60} };
#define MODE_COUNT ((int)(sizeof modes / sizeof modes[0]))
#define MENU_BAR_HEIGHT 22
static int currentMode, fullScreen, fullScreenSurface, fullScreenEnters, fullScreenExits;

static Window *win(jlong ptr) {
    Model *m = PTR(ptr);
    return m != NULL && m->kind == WINDOW ? (Window *)m : NULL;
}

static Image *img(jlong ptr) {
    Model *m = PTR(ptr);
    return m != NULL && m->kind == IMAGE ? (Image *)m : NULL;
}

static void copyString(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

static jint callInt(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, c, name, "()I"));
}

static jint intField(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"));
}

static jobject newObject(JNIEnv *env, const char *className, const char *signature, ...);

static Image *newImage(int width, int height, const jint *argb) {
    Image *i = calloc(1, sizeof(Image));
    i->kind = IMAGE;
    i->width = width;
    i->height = height;
    i->argb = calloc((size_t)width * height, sizeof(jint));
    if (argb != NULL) memcpy(i->argb, argb, (size_t)width * height * sizeof(jint));
    return i;
}

/* ---- windows (CWindow, CFrame, ComponentModel, ContainerModel) ---- */

JNIEXPORT jlong JNICALL Java_apple_awt_CWindow__1create(JNIEnv *env, jobject self, jlong parent, jstring title) {
    Window *w = calloc(1, sizeof(Window));
    w->kind = WINDOW;
    w->peer = (*env)->NewGlobalRef(env, self);
    w->parent = parent;
    w->enabled = w->resizable = w->focusable = 1;
    w->cursor = -1;
    copyString(env, title, w->title, sizeof w->title);
    if (windowCount < MAX_WINDOWS) windows[windowCount++] = w;
    LOG("CWindow._create(%#llx, \"%s\") = %p", (long long)parent, w->title, (void *)w);
    return JPTR(w);
}

/* The window server asks a window that appears, or whose view is resized, to paint its bounds. */
static void askToPaint(JNIEnv *env, jobject peer, Window *w) {
    jmethodID handlePaint = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, peer), "handlePaint", "(ZIIII)V");
    (*env)->CallVoidMethod(env, peer, handlePaint, JNI_FALSE, 0, 0, w->width, w->height);
}

JNIEXPORT void JNICALL Java_apple_awt_CWindow__1setWindowVisible(JNIEnv *env, jobject self, jlong ptr,
        jboolean visible, jboolean focusable, jboolean modal, jboolean onTop) {
    Window *w = win(ptr);
    LOG("CWindow._setWindowVisible(%#llx, %d, %d, %d, %d)", (long long)ptr, visible, focusable, modal, onTop);
    if (w == NULL) return;
    w->visible = visible;
    w->focusable = focusable;
    w->modal = modal;
    w->onTop = onTop;
    if (visible) {
        w->order = ++stackTop;
        if (w->view == 0) {
            Model *view = calloc(1, sizeof(Model));
            view->kind = VIEW;
            w->view = JPTR(view);
        }
        askToPaint(env, self, w);
    }
}

JNIEXPORT void JNICALL Java_apple_awt_CWindow__1setFlushing(JNIEnv *env, jobject self, jlong ptr, jboolean enable) {
    Window *w = win(ptr);
    LOG("CWindow._setFlushing(%#llx, %d)", (long long)ptr, enable);
    if (w != NULL) w->flushingOff += enable ? -1 : 1;
}

JNIEXPORT void JNICALL Java_apple_awt_CWindow__1setTitle(JNIEnv *env, jobject self, jlong ptr, jstring title) {
    Window *w = win(ptr);
    LOG("CWindow._setTitle(%#llx)", (long long)ptr);
    if (w != NULL) copyString(env, title, w->title, sizeof w->title);
}

JNIEXPORT void JNICALL Java_apple_awt_CWindow__1setResizable(JNIEnv *env, jobject self, jlong ptr, jboolean resizable) {
    Window *w = win(ptr);
    LOG("CWindow._setResizable(%#llx, %d)", (long long)ptr, resizable);
    if (w != NULL) w->resizable = resizable;
}

JNIEXPORT void JNICALL Java_apple_awt_CFrame_setIconImage(JNIEnv *env, jobject self, jlong ptr, jlong image) {
    Window *w = win(ptr);
    LOG("CFrame.setIconImage(%#llx, %#llx)", (long long)ptr, (long long)image);
    if (w != NULL) w->icon = image;
}

JNIEXPORT void JNICALL Java_apple_awt_CFrame_nativeSetMenuBar(JNIEnv *env, jobject self, jlong ptr, jlong menuBar) {
    Window *w = win(ptr);
    LOG("CFrame.nativeSetMenuBar(%#llx, %#llx)", (long long)ptr, (long long)menuBar);
    if (w != NULL) w->menuBar = menuBar;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1disposeImpl(JNIEnv *env, jobject self, jlong ptr) {
    Window *w = win(ptr);
    LOG("ComponentModel._disposeImpl(%#llx)", (long long)ptr);
    if (w == NULL || w->disposed) return;
    w->disposed = 1;
    w->visible = 0;
    (*env)->DeleteGlobalRef(env, w->peer);
    w->peer = NULL;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setEnabled(JNIEnv *env, jobject self, jlong ptr, jboolean enabled) {
    Window *w = win(ptr);
    LOG("ComponentModel._setEnabled(%#llx, %d)", (long long)ptr, enabled);
    if (w != NULL) w->enabled = enabled;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setBounds(JNIEnv *env, jobject self, jlong ptr, jint x, jint y, jint width, jint height) {
    Window *w = win(ptr);
    LOG("ComponentModel._setBounds(%#llx, %d, %d, %d, %d)", (long long)ptr, x, y, width, height);
    if (w == NULL) return;
    int resized = width != w->width || height != w->height;
    w->x = x;
    w->y = y;
    w->width = width;
    w->height = height;
    if (resized && w->visible && w->view != 0) askToPaint(env, self, w);
}

static void setColor(JNIEnv *env, jobject color, int *has, int *rgb) {
    *has = color != NULL;
    *rgb = color != NULL ? callInt(env, color, "getRGB") : 0;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setForeground(JNIEnv *env, jobject self, jlong ptr, jobject color) {
    Window *w = win(ptr);
    LOG("ComponentModel._setForeground(%#llx)", (long long)ptr);
    if (w != NULL) setColor(env, color, &w->hasFg, &w->fg);
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setBackground(JNIEnv *env, jobject self, jlong ptr, jobject color) {
    Window *w = win(ptr);
    LOG("ComponentModel._setBackground(%#llx)", (long long)ptr);
    if (w != NULL) setColor(env, color, &w->hasBg, &w->bg);
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setFont(JNIEnv *env, jobject self, jlong ptr, jobject font) {
    Window *w = win(ptr);
    LOG("ComponentModel._setFont(%#llx)", (long long)ptr);
    if (w == NULL) return;
    w->font[0] = 0;
    if (font != NULL) {
        jclass c = (*env)->GetObjectClass(env, font);
        char name[96];
        copyString(env, (*env)->CallObjectMethod(env, font, (*env)->GetMethodID(env, c, "getName", "()Ljava/lang/String;")), name, sizeof name);
        snprintf(w->font, sizeof w->font, "%s,%d,%d", name, callInt(env, font, "getStyle"), callInt(env, font, "getSize"));
    }
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1handleEvent(JNIEnv *env, jobject self, jlong ptr, jobject event) {
    Window *w = win(ptr);
    int id = callInt(env, event, "getID");
    LOG("ComponentModel._handleEvent(%#llx, %d)", (long long)ptr, id);
    if (w == NULL) return;
    w->events++;
    w->lastEvent = id;
}

JNIEXPORT jlong JNICALL Java_apple_awt_ComponentModel__1getViewPtr(JNIEnv *env, jobject self, jlong ptr) {
    Window *w = win(ptr);
    LOG("ComponentModel._getViewPtr(%#llx) = %#llx", (long long)ptr, (long long)(w != NULL ? w->view : 0));
    return w != NULL ? w->view : 0;
}

JNIEXPORT void JNICALL Java_apple_awt_ContainerModel__1beginValidate(JNIEnv *env, jobject self, jlong ptr) {
    Window *w = win(ptr);
    LOG("ContainerModel._beginValidate(%#llx)", (long long)ptr);
    if (w == NULL) return;
    w->validating++;
    w->validates++;
}

JNIEXPORT void JNICALL Java_apple_awt_ContainerModel__1endValidate(JNIEnv *env, jobject self, jlong ptr) {
    Window *w = win(ptr);
    LOG("ContainerModel._endValidate(%#llx)", (long long)ptr);
    if (w != NULL) w->validating--;
}

JNIEXPORT void JNICALL Java_apple_awt_ContainerModel__1restack(JNIEnv *env, jobject self, jlong ptr, jobjectArray peers) {
    Window *w = win(ptr);
    int count = peers != NULL ? (*env)->GetArrayLength(env, peers) : 0;
    LOG("ContainerModel._restack(%#llx, %d peers)", (long long)ptr, count);
    if (w == NULL) return;
    w->restacks++;
    w->restacked = count;
}

JNIEXPORT void JNICALL Java_apple_awt_CPeerSurfaceData__1canDrawDuringLiveResize(JNIEnv *env, jclass cls, jlong ptr, jboolean allowed) {
    Window *w = win(ptr);
    LOG("CPeerSurfaceData._canDrawDuringLiveResize(%#llx, %d)", (long long)ptr, allowed);
    if (w != NULL) w->liveResize = allowed;
}

JNIEXPORT jlong JNICALL Java_apple_awt_CMenuBar__1create(JNIEnv *env, jclass cls) {
    Model *m = calloc(1, sizeof(Model));
    m->kind = MENU_BAR;
    LOG("CMenuBar._create() = %p", (void *)m);
    return JPTR(m);
}

/* ---- the pointer and the cursor: the pointer stays at the display's centre ---- */

static Window *windowUnderPointer(void) {
    int px = modes[currentMode][0] / 2, py = modes[currentMode][1] / 2;
    Window *top = NULL;
    for (int i = 0; i < windowCount; i++) {
        Window *w = windows[i];
        if (w->visible && !w->disposed && px >= w->x && px < w->x + w->width && py >= w->y && py < w->y + w->height
                && (top == NULL || w->order > top->order)) {
            top = w;
        }
    }
    return top;
}

JNIEXPORT void JNICALL Java_apple_awt_CGlobalCursorManager__1setCursor(JNIEnv *env, jclass cls, jlong ptr, jint type) {
    Window *w = win(ptr);
    LOG("CGlobalCursorManager._setCursor(%#llx, %d)", (long long)ptr, type);
    if (w != NULL) w->cursor = type;
}

JNIEXPORT void JNICALL Java_apple_awt_CGlobalCursorManager_getCursorPos(JNIEnv *env, jobject self, jobject point) {
    jclass c = (*env)->GetObjectClass(env, point);
    LOG("CGlobalCursorManager.getCursorPos()");
    (*env)->SetIntField(env, point, (*env)->GetFieldID(env, c, "x", "I"), modes[currentMode][0] / 2);
    (*env)->SetIntField(env, point, (*env)->GetFieldID(env, c, "y", "I"), modes[currentMode][1] / 2);
}

JNIEXPORT jobject JNICALL Java_apple_awt_CGlobalCursorManager__1findWindowUnderCursor(JNIEnv *env, jclass cls) {
    Window *w = windowUnderPointer();
    LOG("CGlobalCursorManager._findWindowUnderCursor() = %p", (void *)w);
    return w != NULL ? (*env)->NewLocalRef(env, w->peer) : NULL;
}

/* ---- the event pump ---- */

JNIEXPORT void JNICALL Java_apple_awt_EventDispatchAccess_pumpEventsAndWait(JNIEnv *env, jobject self) {
    jmethodID evaluate = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "evaluate", "()Z");
    int rounds = 0;
    while (!(*env)->CallBooleanMethod(env, self, evaluate) && !(*env)->ExceptionCheck(env)) {
        rounds++;
        usleep(1000);
    }
    LOG("EventDispatchAccess.pumpEventsAndWait() after %d rounds", rounds);
}

/* ---- the display (CGraphicsDevice, CGraphicsConfig) ---- */

static jobject newObject(JNIEnv *env, const char *className, const char *signature, ...) {
    va_list args;
    jclass c = (*env)->FindClass(env, className);
    va_start(args, signature);
    jobject o = (*env)->NewObjectV(env, c, (*env)->GetMethodID(env, c, "<init>", signature), args);
    va_end(args);
    return o;
}

static jobject displayMode(JNIEnv *env, int i) {
    return newObject(env, "java/awt/DisplayMode", "(IIII)V", modes[i][0], modes[i][1], modes[i][2], modes[i][3]);
}

JNIEXPORT jboolean JNICALL Java_apple_awt_CGraphicsDevice__1setDisplayMode(JNIEnv *env, jobject self, jobject mode) {
    int width = callInt(env, mode, "getWidth"), height = callInt(env, mode, "getHeight");
    int depth = callInt(env, mode, "getBitDepth"), rate = callInt(env, mode, "getRefreshRate");
    LOG("CGraphicsDevice._setDisplayMode(%dx%dx%d@%d)", width, height, depth, rate);
    for (int i = 0; i < MODE_COUNT; i++) {
        if (modes[i][0] == width && modes[i][1] == height && modes[i][2] == depth && modes[i][3] == rate) {
            currentMode = i;
            return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_apple_awt_CGraphicsDevice_getDisplayMode(JNIEnv *env, jobject self) {
    LOG("CGraphicsDevice.getDisplayMode()");
    return displayMode(env, currentMode);
}

JNIEXPORT jobjectArray JNICALL Java_apple_awt_CGraphicsDevice_getDisplayModes(JNIEnv *env, jobject self) {
    LOG("CGraphicsDevice.getDisplayModes()");
    jobjectArray all = (*env)->NewObjectArray(env, MODE_COUNT, (*env)->FindClass(env, "java/awt/DisplayMode"), NULL);
    for (int i = 0; i < MODE_COUNT; i++) (*env)->SetObjectArrayElement(env, all, i, displayMode(env, i));
    return all;
}

JNIEXPORT jlong JNICALL Java_apple_awt_CGraphicsDevice_getNSScreen(JNIEnv *env, jobject self) {
    LOG("CGraphicsDevice.getNSScreen()");
    return intField(env, self, "screenIndex") + 1;
}

JNIEXPORT jint JNICALL Java_apple_awt_CGraphicsDevice_getScreenResolution(JNIEnv *env, jobject self) {
    LOG("CGraphicsDevice.getScreenResolution()");
    return 72;
}

JNIEXPORT jobject JNICALL Java_apple_awt_CGraphicsDevice_getScreenInsets(JNIEnv *env, jobject self) {
    LOG("CGraphicsDevice.getScreenInsets()");
    return newObject(env, "java/awt/Insets", "(IIII)V", MENU_BAR_HEIGHT, 0, 0, 0);
}

static int identity(JNIEnv *env, jobject o) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    return (*env)->CallStaticIntMethod(env, system, (*env)->GetStaticMethodID(env, system, "identityHashCode", "(Ljava/lang/Object;)I"), o);
}

JNIEXPORT void JNICALL Java_apple_awt_CGraphicsDevice_enterFullScreen(JNIEnv *env, jobject self, jobject surface) {
    LOG("CGraphicsDevice.enterFullScreen(%#x)", identity(env, surface));
    fullScreen = 1;
    fullScreenSurface = identity(env, surface);
    fullScreenEnters++;
}

JNIEXPORT void JNICALL Java_apple_awt_CGraphicsDevice_exitFullScreen(JNIEnv *env, jobject self, jobject surface) {
    LOG("CGraphicsDevice.exitFullScreen(%#x)", identity(env, surface));
    fullScreen = 0;
    fullScreenSurface = 0;
    fullScreenExits++;
}

JNIEXPORT jstring JNICALL Java_apple_awt_CGraphicsConfig__1getIDString(JNIEnv *env, jobject self) {
    jclass c = (*env)->GetObjectClass(env, self);
    jobject device = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, c, "device", "Lapple/awt/CGraphicsDevice;"));
    char id[32];
    snprintf(id, sizeof id, "Display %d", intField(env, device, "screenIndex"));
    LOG("CGraphicsConfig._getIDString() = %s", id);
    return (*env)->NewStringUTF(env, id);
}

JNIEXPORT jobject JNICALL Java_apple_awt_CGraphicsConfig_getBoundsForDisplay(JNIEnv *env, jobject self) {
    LOG("CGraphicsConfig.getBoundsForDisplay()");
    return newObject(env, "java/awt/Rectangle", "(IIII)V", 0, 0, modes[currentMode][0], modes[currentMode][1]);
}

/* ---- native images (CImage, OSXOffScreenSurfaceData) ---- */

JNIEXPORT jlong JNICALL Java_apple_awt_CImage_icon(JNIEnv *env, jclass cls, jstring name) {
    Image *i = newImage(32, 32, NULL);    /* no icon art here: a blank placeholder */
    LOG("CImage.icon() = %p", (void *)i);
    return JPTR(i);
}

JNIEXPORT jlong JNICALL Java_apple_awt_CImage_imageFromIconSelector(JNIEnv *env, jclass cls, jint selector) {
    Image *i = newImage(32, 32, NULL);
    LOG("CImage.imageFromIconSelector(%d) = %p", selector, (void *)i);
    return JPTR(i);
}

JNIEXPORT jint JNICALL Java_apple_awt_CImage_width(JNIEnv *env, jclass cls, jlong ptr) {
    LOG("CImage.width(%#llx)", (long long)ptr);
    return img(ptr) != NULL ? img(ptr)->width : 0;
}

JNIEXPORT jint JNICALL Java_apple_awt_CImage_height(JNIEnv *env, jclass cls, jlong ptr) {
    LOG("CImage.height(%#llx)", (long long)ptr);
    return img(ptr) != NULL ? img(ptr)->height : 0;
}

/* The model stays, so that a release after the first shows in describe(). */
JNIEXPORT void JNICALL Java_apple_awt_CImage__1release(JNIEnv *env, jobject self, jlong ptr) {
    Image *i = img(ptr);
    LOG("CImage._release(%#llx)", (long long)ptr);
    if (i == NULL) return;
    i->released++;
    free(i->argb);
    i->argb = NULL;
}

JNIEXPORT jlong JNICALL Java_apple_awt_OSXOffScreenSurfaceData__1makeNSImage(JNIEnv *env, jclass cls, jintArray argb, jint width, jint height) {
    jint *pixels = (*env)->GetIntArrayElements(env, argb, NULL);
    Image *i = newImage(width, height, pixels);
    (*env)->ReleaseIntArrayElements(env, argb, pixels, JNI_ABORT);
    LOG("OSXOffScreenSurfaceData._makeNSImage(%dx%d) = %p", width, height, (void *)i);
    return JPTR(i);
}

/* Copies the image's pixels, drawn to width x height (nearest pixel). */
JNIEXPORT void JNICALL Java_apple_awt_OSXOffScreenSurfaceData__1copyNSImagePixels(JNIEnv *env, jclass cls, jlong ptr, jintArray argb, jint width, jint height) {
    Image *i = img(ptr);
    LOG("OSXOffScreenSurfaceData._copyNSImagePixels(%#llx, %dx%d)", (long long)ptr, width, height);
    if (i == NULL || i->argb == NULL) return;
    jint *dst = (*env)->GetIntArrayElements(env, argb, NULL);
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            dst[y * width + x] = i->argb[(y * i->height / height) * i->width + x * i->width / width];
        }
    }
    (*env)->ReleaseIntArrayElements(env, argb, dst, 0);
}

/* ---- for the tests: a model's state as text; 0 is the display ---- */

JNIEXPORT jstring JNICALL Java_apple_awt_HostStandIn_describe(JNIEnv *env, jclass cls, jlong ptr) {
    char text[1024];
    Model *m = PTR(ptr);
    if (m == NULL) {
        snprintf(text, sizeof text, "display mode=%dx%dx%d@%d fullScreen=%d surface=%#x enters=%d exits=%d",
                 modes[currentMode][0], modes[currentMode][1], modes[currentMode][2], modes[currentMode][3],
                 fullScreen, fullScreenSurface, fullScreenEnters, fullScreenExits);
    } else if (m->kind == IMAGE) {
        Image *i = (Image *)m;
        snprintf(text, sizeof text, "image size=%dx%d released=%d", i->width, i->height, i->released);
    } else if (m->kind == WINDOW) {
        Window *w = (Window *)m;
        char fg[12] = "none", bg[12] = "none";
        if (w->hasFg) snprintf(fg, sizeof fg, "%08x", (unsigned)w->fg);
        if (w->hasBg) snprintf(bg, sizeof bg, "%08x", (unsigned)w->bg);
        snprintf(text, sizeof text, "window parent=%#llx disposed=%d visible=%d focusable=%d modal=%d onTop=%d "
                 "resizable=%d enabled=%d bounds=%d,%d,%d,%d fg=%s bg=%s icon=%#llx menuBar=%#llx cursor=%d "
                 "validating=%d validates=%d flushingOff=%d liveResize=%d restacks=%d restacked=%d events=%d "
                 "lastEvent=%d view=%d font=%s title=%s",
                 (long long)w->parent, w->disposed, w->visible, w->focusable, w->modal, w->onTop, w->resizable,
                 w->enabled, w->x, w->y, w->width, w->height, fg, bg, (long long)w->icon, (long long)w->menuBar, w->cursor, w->validating, w->validates,
                 w->flushingOff, w->liveResize, w->restacks, w->restacked, w->events, w->lastEvent, w->view != 0,
                 w->font, w->title);
    } else {
        snprintf(text, sizeof text, "%s", m->kind == MENU_BAR ? "menuBar" : "view");
    }
    return (*env)->NewStringUTF(env, text);
}
