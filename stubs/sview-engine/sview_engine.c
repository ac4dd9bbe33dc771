/*
 * sview-engine: a plain stand-in of the native 3D engine that ht.svbase.natives loads
 * (ViewNatives, Natives, ShapeNatives, MeasureNatives, SelectNatives, ReadNatives,
 * AnimationNatives). It is not the engine and renders nothing: the render calls return at once.
 *
 * It keeps, per native view, what it is given: the shapes and handles placed, the notes with
 * their points, lines and texts, the measures, the saved model views, the selection, the camera
 * and display state, the settings, the opened file and the animation. Ids come from counters.
 * Answers are computed from the calls' own arguments: a pick at (x, y) returns the shape of the
 * asked type whose handle was placed nearest (within PICK_RADIUS, no projection: x and y are taken
 * as screen points; a point pick gives a temporary copy of the point, and a measure pick the
 * measures and notes of its kind), leaving out what a clip plane cuts away and following an
 * explosion; a model's path comes from the tree of the model the reader filled; a
 * distance is that of the two shapes' points; the notes listed are the notes added. The animation
 * advances one step per rendered frame while playing.
 *
 * ObatainAuthorization always refuses: the licence check stays in force.
 *
 * Built by gcc for the machine's own CPU in the Maven build (pom.xml, execution sview-engine-gcc)
 * as libsvbase.so, the name Natives loads.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PICK_RADIUS 50.0f
#define ANI_END 100.0

enum { K_SHAPE, K_HANDLE, K_NOTE, K_PART, K_MEASURE, K_TEMP };

/* The pick types of SShape.ShapeType that stand for several stored types (see pick_covers). */
enum { SHAPE_COORDINATE = 5, SHAPE_FEATURE_COORDINATE = 6, SHAPE_TEXT_NOTE = 12, SHAPE_VOICE_NOTE = 13,
	SHAPE_MEASURE_BASE = 20, SHAPE_MEASURE_DISTANCE, SHAPE_MEASURE_ANGLE, SHAPE_MEASURE_PROPERTY };
enum { MV_DEFAULT = 0, MV_USER = 2 };

typedef struct Prop { char *key; char *value; struct Prop *next; } Prop;

typedef struct {
	int id, kind, type, parent;
	int mtype; /* type is a measure type of Measure (MeasureNatives made it), not a shape type */
	float pos[3], end[3];
	int has_pos, has_end;
	int visible, transparent;
	float color[4];
	char *text, *path, *transform, *property;
	Prop *props;
} Shape;

typedef struct { int id, type; char *name; char *camera; } MView;

typedef struct {
	int viewType, ortho, walk;
	float rotX, rotY, panX, panY, zoom;
} Camera;

typedef struct {
	int id;
	Shape *shapes; int nshapes, cshapes;
	MView *mviews; int nmviews, cmviews;
	int *sel; int nsel, csel;
	Prop *params;
	Camera cam;
	int drawMode, selectType, allowRedraw, axis, paused, current, currentModelView;
	float rotCenter[3];
	int clipOn, clipDir, showClip, showCut, sectionOn; float clipPos;
	int explodeOn, explodeStyle; float explodePct;
	float bg[4]; int bgStyle, bgMapping, bgUseImage; char *bgImage;
	int width, height, frames;
	float touch[2];
	char *file; int readerCancelled, modelId;
	jobject model; /* the model readerGetModel filled (a global reference) */
	char *aniFile; int aniOpen, aniPlaying, aniLoop, aniCamera; double aniTick; float aniSpeed;
} View;

/* One lock for the whole store: the UI thread, the render thread and the reading command call
 * in. It is recursive, as some calls answer through others; LOCKED holds it to the end of the
 * call. */
static pthread_mutex_t lock;
static pthread_once_t lockOnce = PTHREAD_ONCE_INIT;

static void lock_init(void) {
	pthread_mutexattr_t attr;
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&lock, &attr);
}

static void unlock(int *held) {
	pthread_mutex_unlock(&lock);
}

#define LOCKED pthread_once(&lockOnce, lock_init); pthread_mutex_lock(&lock); \
	int held __attribute__((cleanup(unlock))) = 1; (void) held

static View **views = NULL;
static int nviews = 0;
static int nextViewId = 1;
static int nextShapeId = 1;
static char *fontPath = NULL;

/* ---------- helpers ---------- */

static char *dupstr(const char *s) {
	if (s == NULL) return NULL;
	char *d = malloc(strlen(s) + 1);
	strcpy(d, s);
	return d;
}

static void setstr(char **dst, const char *s) {
	free(*dst);
	*dst = dupstr(s);
}

static char *jstr(JNIEnv *env, jstring s) {
	if (s == NULL) return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *d = dupstr(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return d;
}

static jstring newstr(JNIEnv *env, const char *s) {
	return s == NULL ? NULL : (*env)->NewStringUTF(env, s);
}

static void readfloats(JNIEnv *env, jfloatArray a, float *out, int n) {
	memset(out, 0, sizeof(float) * n);
	if (a == NULL) return;
	int len = (*env)->GetArrayLength(env, a);
	(*env)->GetFloatArrayRegion(env, a, 0, len < n ? len : n, out);
}

static void writefloats(JNIEnv *env, jfloatArray a, const float *in, int n) {
	if (a == NULL) return;
	int len = (*env)->GetArrayLength(env, a);
	(*env)->SetFloatArrayRegion(env, a, 0, len < n ? len : n, in);
}

static Prop *prop_find(Prop *p, const char *key) {
	for (; p != NULL; p = p->next)
		if (strcmp(p->key, key) == 0) return p;
	return NULL;
}

static void prop_set(Prop **list, const char *key, const char *value) {
	if (key == NULL) return;
	Prop *p = prop_find(*list, key);
	if (p == NULL) {
		p = calloc(1, sizeof(Prop));
		p->key = dupstr(key);
		p->next = *list;
		*list = p;
	}
	setstr(&p->value, value);
}

static void prop_free(Prop *p) {
	while (p != NULL) {
		Prop *n = p->next;
		free(p->key); free(p->value); free(p);
		p = n;
	}
}

/* Appends printf output to a growing buffer. */
typedef struct { char *s; size_t len, cap; } Buf;

static void bputs(Buf *b, const char *s) {
	size_t n = strlen(s);
	if (b->len + n + 1 > b->cap) {
		b->cap = (b->len + n + 1) * 2;
		b->s = realloc(b->s, b->cap);
	}
	memcpy(b->s + b->len, s, n + 1);
	b->len += n;
}

static void bprintf(Buf *b, const char *fmt, ...) __attribute__((format(printf, 2, 3)));

static void bprintf(Buf *b, const char *fmt, ...) {
	char tmp[512];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(tmp, sizeof tmp, fmt, ap);
	va_end(ap);
	bputs(b, tmp);
}

static void bxml(Buf *b, const char *s) {
	char c[2] = {0, 0};
	for (; s != NULL && *s; s++) {
		switch (*s) {
		case '&': bputs(b, "&amp;"); break;
		case '<': bputs(b, "&lt;"); break;
		case '>': bputs(b, "&gt;"); break;
		case '"': bputs(b, "&quot;"); break;
		default: c[0] = *s; bputs(b, c);
		}
	}
}

/* Value of attribute name="..." in the element starting at el (up to its '>'), unescaped. */
static char *xml_attr(const char *el, const char *name) {
	const char *endel = strchr(el, '>');
	char pat[64];
	snprintf(pat, sizeof pat, " %s=\"", name);
	const char *p = strstr(el, pat);
	if (p == NULL || (endel != NULL && p > endel)) return NULL;
	p += strlen(pat);
	const char *q = strchr(p, '"');
	if (q == NULL) return NULL;
	char *out = malloc(q - p + 1), *o = out;
	while (p < q) {
		if (*p == '&') {
			if (strncmp(p, "&amp;", 5) == 0) { *o++ = '&'; p += 5; continue; }
			if (strncmp(p, "&lt;", 4) == 0) { *o++ = '<'; p += 4; continue; }
			if (strncmp(p, "&gt;", 4) == 0) { *o++ = '>'; p += 4; continue; }
			if (strncmp(p, "&quot;", 6) == 0) { *o++ = '"'; p += 6; continue; }
		}
		*o++ = *p++;
	}
	*o = 0;
	return out;
}

/* JSON as org.json writes it: "key":value. Strings are unescaped. */
static const char *json_value(const char *json, const char *key) {
	char pat[80];
	snprintf(pat, sizeof pat, "\"%s\":", key);
	const char *p = json == NULL ? NULL : strstr(json, pat);
	return p == NULL ? NULL : p + strlen(pat);
}

static char *json_str(const char *json, const char *key) {
	const char *p = json_value(json, key);
	if (p == NULL || *p != '"') return NULL;
	p++;
	char *out = malloc(strlen(p) + 1), *o = out;
	while (*p && *p != '"') {
		if (*p == '\\' && p[1]) {
			p++;
			switch (*p) {
			case 'n': *o++ = '\n'; break;
			case 't': *o++ = '\t'; break;
			default: *o++ = *p;
			}
			p++;
		} else {
			*o++ = *p++;
		}
	}
	*o = 0;
	return out;
}

static int json_num(const char *json, const char *key, double *out) {
	const char *p = json_value(json, key);
	if (p == NULL) return 0;
	char *end;
	double d = strtod(p, &end);
	if (end == p) return 0;
	*out = d;
	return 1;
}

static int json_bool(const char *json, const char *key, int *out) {
	const char *p = json_value(json, key);
	if (p == NULL) return 0;
	if (strncmp(p, "true", 4) == 0) { *out = 1; return 1; }
	if (strncmp(p, "false", 5) == 0) { *out = 0; return 1; }
	return 0;
}

static int file_exists(const char *path) {
	FILE *f = path == NULL ? NULL : fopen(path, "rb");
	if (f == NULL) return 0;
	fclose(f);
	return 1;
}

/* ---------- views and shapes ---------- */

static void camera_reset(Camera *c) {
	memset(c, 0, sizeof *c);
	c->zoom = 1.0f;
}

static View *view_get(int id) {
	for (int i = 0; i < nviews; i++)
		if (views[i]->id == id) return views[i];
	return NULL;
}

static View *view_new(void) {
	View *v = calloc(1, sizeof(View));
	v->id = nextViewId++;
	camera_reset(&v->cam);
	v->allowRedraw = 1;
	v->axis = 1;
	v->modelId = -1;
	v->currentModelView = -1;
	v->aniSpeed = 1.0f;
	v->bg[0] = v->bg[1] = v->bg[2] = v->bg[3] = 1.0f;
	views = realloc(views, sizeof(View *) * (nviews + 1));
	views[nviews++] = v;
	return v;
}

static Shape *shape_get(View *v, int id) {
	if (v == NULL) return NULL;
	for (int i = 0; i < v->nshapes; i++)
		if (v->shapes[i].id == id) return &v->shapes[i];
	return NULL;
}

static Shape *shape_new(View *v, int kind, int type, int parent) {
	if (v->nshapes == v->cshapes) {
		v->cshapes = v->cshapes ? v->cshapes * 2 : 16;
		v->shapes = realloc(v->shapes, sizeof(Shape) * v->cshapes);
	}
	Shape *s = &v->shapes[v->nshapes++];
	memset(s, 0, sizeof *s);
	s->id = nextShapeId++;
	s->kind = kind;
	s->type = type;
	s->parent = parent;
	s->visible = 1;
	s->color[0] = s->color[1] = s->color[2] = s->color[3] = 1.0f;
	return s;
}

static void shape_place(Shape *s, const float *p) {
	memcpy(s->pos, p, sizeof s->pos);
	s->has_pos = 1;
}

static void selection_remove(View *v, int id) {
	for (int i = 0; i < v->nsel; i++) {
		if (v->sel[i] == id) {
			memmove(&v->sel[i], &v->sel[i + 1], sizeof(int) * (v->nsel - i - 1));
			v->nsel--;
			return;
		}
	}
}

static void selection_add(View *v, int id) {
	for (int i = 0; i < v->nsel; i++)
		if (v->sel[i] == id) return;
	if (v->nsel == v->csel) {
		v->csel = v->csel ? v->csel * 2 : 8;
		v->sel = realloc(v->sel, sizeof(int) * v->csel);
	}
	v->sel[v->nsel++] = id;
}

/* Removes the shape and the parts that belong to it. */
static void shape_remove(View *v, int id) {
	if (v == NULL) return;
	for (int i = 0; i < v->nshapes;) {
		Shape *s = &v->shapes[i];
		if (s->id == id || (s->kind == K_PART && s->parent == id)) {
			selection_remove(v, s->id);
			free(s->text); free(s->path); free(s->transform); free(s->property);
			prop_free(s->props);
			memmove(s, s + 1, sizeof(Shape) * (v->nshapes - i - 1));
			v->nshapes--;
		} else {
			i++;
		}
	}
}

static void shapes_clear(View *v) {
	while (v->nshapes > 0) shape_remove(v, v->shapes[0].id);
	v->nsel = 0;
}

static int shape_shown(View *v, Shape *s) {
	if (!s->visible) return 0;
	if (s->kind == K_PART) {
		Shape *p = shape_get(v, s->parent);
		return p == NULL || p->visible;
	}
	return 1;
}

/* Shapes that take part in the scene: placed, shown, and not a part of a note. */
static int shape_placed(View *v, Shape *s) {
	return s->kind != K_PART && s->kind != K_TEMP && s->has_pos && shape_shown(v, s);
}

/* The place a shape shows at. An explosion moves the placed shapes away from their centre in the
 * plane its style names (0 XY, 1 YZ, 2 ZX), by the percentage given: 100 doubles the distance. */
static void shape_where(View *v, Shape *s, float *out) {
	static const int planes[3][2] = {{0, 1}, {1, 2}, {2, 0}};
	memcpy(out, s->pos, sizeof s->pos);
	if (!v->explodeOn || v->explodeStyle < 0 || v->explodeStyle > 2 || s->kind == K_PART || s->kind == K_TEMP)
		return;
	float c[3] = {0, 0, 0};
	int n = 0;
	for (int i = 0; i < v->nshapes; i++) {
		if (!shape_placed(v, &v->shapes[i])) continue;
		for (int k = 0; k < 3; k++) c[k] += v->shapes[i].pos[k];
		n++;
	}
	if (n == 0) return;
	for (int j = 0; j < 2; j++) {
		int k = planes[v->explodeStyle][j];
		c[k] /= n;
		out[k] = c[k] + (s->pos[k] - c[k]) * (1.0f + v->explodePct / 100.0f);
	}
}

/* A clip plane cuts away what lies beyond it. Its direction names the plane (0 XY, 1 YZ, 2 ZX; a
 * negative direction keeps the other side); its position is a percentage of the shapes' extent
 * across that plane. */
static int shape_cut(View *v, Shape *s) {
	static const int normals[3] = {2, 0, 1};
	int dir = v->clipDir < 0 ? -v->clipDir : v->clipDir;
	if (!v->clipOn || dir > 2) return 0;
	int k = normals[dir];
	float lo = 0, hi = 0, p[3];
	int n = 0;
	for (int i = 0; i < v->nshapes; i++) {
		if (!shape_placed(v, &v->shapes[i])) continue;
		shape_where(v, &v->shapes[i], p);
		if (n == 0 || p[k] < lo) lo = p[k];
		if (n == 0 || p[k] > hi) hi = p[k];
		n++;
	}
	float plane = lo + (hi - lo) * v->clipPos / 100.0f;
	shape_where(v, s, p);
	return v->clipDir < 0 ? p[k] < plane : p[k] > plane;
}

/* Whether a pick of the given type takes the shape. Measures and the notes MeasureNatives makes
 * are stored under their measure type (Measure: distances 1-6, angles 0x32-0x34, properties
 * 0x64-0x69, text note 150, voice note 151; the dedicated length, radius and diameter notes -1):
 * SHAPE_MEASURE_BASE takes them all, the measure and note pick types their own kinds. Other
 * shapes are taken by their own type; -1 takes any. */
static int pick_covers(int type, Shape *s) {
	int t = s->type;
	if (type == -1) return 1;
	if (!s->mtype) return t == type;
	switch (type) {
	case SHAPE_MEASURE_BASE: return 1;
	case SHAPE_MEASURE_DISTANCE: return t >= 1 && t <= 6;
	case SHAPE_MEASURE_ANGLE: return t >= 0x32 && t <= 0x34;
	case SHAPE_MEASURE_PROPERTY: return (t >= 0x64 && t <= 0x69) || t == -1;
	case SHAPE_TEXT_NOTE: return t == 150;
	case SHAPE_VOICE_NOTE: return t == 151;
	}
	return 0;
}

/* The shape of the given type (any type when type is -1) shown nearest to (x, y), within
 * PICK_RADIUS; NULL when none. */
static Shape *shape_pick(View *v, float x, float y, int type) {
	Shape *best = NULL;
	float bestd = PICK_RADIUS, p[3];
	if (v == NULL) return NULL;
	for (int i = 0; i < v->nshapes; i++) {
		Shape *s = &v->shapes[i];
		if (!shape_placed(v, s) || !pick_covers(type, s) || shape_cut(v, s)) continue;
		shape_where(v, s, p);
		float d = hypotf(p[0] - x, p[1] - y);
		if (d <= bestd) {
			bestd = d;
			best = s;
		}
	}
	return best;
}

/* The id a pick answers: the shape picked; for a point (SHAPE_COORDINATE,
 * SHAPE_FEATURE_COORDINATE) a new temporary point where the picked one shows, as the measure
 * and note commands remove the point they picked when they close. -1 when nothing is hit. */
static int pick_id(View *v, float x, float y, int type) {
	Shape *s = shape_pick(v, x, y, type);
	if (s == NULL) return -1;
	if (type != SHAPE_COORDINATE && type != SHAPE_FEATURE_COORDINATE) return s->id;
	float p[3];
	shape_where(v, s, p);
	Shape *t = shape_new(v, K_TEMP, s->type, -1);
	shape_place(t, p);
	return t->id;
}

static float dist3(const float *a, const float *b) {
	float dx = a[0] - b[0], dy = a[1] - b[1], dz = a[2] - b[2];
	return sqrtf(dx * dx + dy * dy + dz * dz);
}

static char *shape_path(Shape *s) {
	char buf[32];
	if (s->path != NULL) return dupstr(s->path);
	snprintf(buf, sizeof buf, "%d", s->id);
	return dupstr(buf);
}

/* ---------- model paths ---------- */

/* Walks the model tree readerGetModel filled, as the Java side holds it. A model's path is
 * "PATH|0|<names below the root joined by '/'>|ShapeModel" (0: the view's one file). Finds the
 * model with the given id, or else the one with the given path: gives its id and, in found, its
 * path; -1 when none. */
static int model_walk(JNIEnv *env, jobject m, const char *names, int id, const char *path, Buf *found) {
	jclass mc = (*env)->GetObjectClass(env, m);
	jmethodID getName = (*env)->GetMethodID(env, mc, "getName", "()Ljava/lang/String;");
	jmethodID getID = (*env)->GetMethodID(env, mc, "getID", "()I");
	jmethodID getSubs = (*env)->GetMethodID(env, mc, "getSubModels", "()Ljava/util/List;");
	jclass lc = (*env)->FindClass(env, "java/util/List");
	if (getName == NULL || getID == NULL || getSubs == NULL || lc == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	jmethodID size = (*env)->GetMethodID(env, lc, "size", "()I");
	jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
	int mid = (*env)->CallIntMethod(env, m, getID);
	Buf full = {0};
	bprintf(&full, "PATH|0|%s|ShapeModel", names);
	int hit = id != -1 ? mid == id : (path != NULL && strcmp(full.s, path) == 0);
	if (hit) {
		bputs(found, full.s);
		free(full.s);
		return mid;
	}
	free(full.s);
	int ret = -1;
	jobject subs = (*env)->CallObjectMethod(env, m, getSubs);
	int n = subs == NULL ? 0 : (*env)->CallIntMethod(env, subs, size);
	for (int i = 0; i < n && ret == -1 && found->len == 0; i++) {
		jobject sub = (*env)->CallObjectMethod(env, subs, get, i);
		jstring jn = (*env)->CallObjectMethod(env, sub, getName);
		char *name = jstr(env, jn);
		Buf sp = {0};
		bprintf(&sp, "%s%s%s", names, *names ? "/" : "", name ? name : "");
		ret = model_walk(env, sub, sp.s, id, path, found);
		free(sp.s); free(name);
		(*env)->DeleteLocalRef(env, jn);
		(*env)->DeleteLocalRef(env, sub);
	}
	if (subs != NULL) (*env)->DeleteLocalRef(env, subs);
	return ret;
}

/* ---------- camera ---------- */

static char *camera_states(View *v) {
	char buf[256];
	Camera *c = &v->cam;
	snprintf(buf, sizeof buf,
			"ViewType=%d;Orthographic=%d;WalkThrough=%d;RotX=%g;RotY=%g;PanX=%g;PanY=%g;Zoom=%g",
			c->viewType, c->ortho, c->walk, c->rotX, c->rotY, c->panX, c->panY, c->zoom);
	return dupstr(buf);
}

static int camera_parse(const char *s, Camera *c) {
	Camera t;
	if (s == NULL) return 0;
	if (sscanf(s, "ViewType=%d;Orthographic=%d;WalkThrough=%d;RotX=%f;RotY=%f;PanX=%f;PanY=%f;Zoom=%f",
			&t.viewType, &t.ortho, &t.walk, &t.rotX, &t.rotY, &t.panX, &t.panY, &t.zoom) != 8)
		return 0;
	*c = t;
	return 1;
}

/* ---------- model views ---------- */

static MView *mview_get(View *v, int id) {
	for (int i = 0; v != NULL && i < v->nmviews; i++)
		if (v->mviews[i].id == id) return &v->mviews[i];
	return NULL;
}

static MView *mview_add(View *v, int type, const char *name, const char *camera) {
	if (v->nmviews == v->cmviews) {
		v->cmviews = v->cmviews ? v->cmviews * 2 : 8;
		v->mviews = realloc(v->mviews, sizeof(MView) * v->cmviews);
	}
	MView *m = &v->mviews[v->nmviews++];
	m->id = nextShapeId++;
	m->type = type;
	m->name = dupstr(name);
	m->camera = dupstr(camera);
	return m;
}

static void mview_remove(View *v, int id) {
	for (int i = 0; v != NULL && i < v->nmviews; i++) {
		if (v->mviews[i].id == id) {
			free(v->mviews[i].name);
			free(v->mviews[i].camera);
			memmove(&v->mviews[i], &v->mviews[i + 1], sizeof(MView) * (v->nmviews - i - 1));
			v->nmviews--;
			return;
		}
	}
}

static void mviews_clear(View *v) {
	while (v->nmviews > 0) mview_remove(v, v->mviews[0].id);
	v->currentModelView = -1;
}

#define VN(ret, name) JNIEXPORT ret JNICALL Java_ht_svbase_natives_ViewNatives_##name
#define VIEW(id) View *v = view_get(id)

/* ---------- ViewNatives ---------- */

VN(void, nvativeSaveSettingXML)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
}

VN(void, nativeInit)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
}

static jint add_placed(int kind, float x, float y, float z, int type, int vid) {
	VIEW(vid);
	if (v == NULL) return -1;
	float p[3] = {x, y, z};
	Shape *s = shape_new(v, kind, type, -1);
	shape_place(s, p);
	return s->id;
}

VN(jint, nativeAddHandle2f)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint type, jint vid) {
	LOCKED;
	return add_placed(K_HANDLE, x, y, 0, type, vid);
}

VN(jint, nativeAddHandle3f)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jint type, jint vid) {
	LOCKED;
	return add_placed(K_HANDLE, x, y, z, type, vid);
}

VN(jint, nativeAddShape2f)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint type, jint vid) {
	LOCKED;
	return add_placed(K_SHAPE, x, y, 0, type, vid);
}

VN(jint, nativeAddShape3f)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jint type, jint vid) {
	LOCKED;
	return add_placed(K_SHAPE, x, y, z, type, vid);
}

VN(jint, nativeAddNote)(JNIEnv *env, jclass cls, jint type, jint vid) {
	LOCKED;
	VIEW(vid);
	return v == NULL ? -1 : shape_new(v, K_NOTE, type, -1)->id;
}

/* A part of a note; the note takes the first point given as its own place. */
static Shape *note_part(View *v, int noteId, int type, const float *p) {
	Shape *note = shape_get(v, noteId);
	if (note == NULL) return NULL;
	if (!note->has_pos) shape_place(note, p);
	Shape *s = shape_new(v, K_PART, type, noteId);
	shape_place(s, p);
	return s;
}

VN(void, nativeAddPoint)(JNIEnv *env, jclass cls, jint noteId, jint type, jfloatArray point, jint vid) {
	LOCKED;
	float p[3];
	readfloats(env, point, p, 3);
	note_part(view_get(vid), noteId, type, p);
}

VN(void, nativeAddLine)(JNIEnv *env, jclass cls, jint noteId, jint type, jfloatArray p1, jfloatArray p2,
		jint width, jint startArrow, jint endArrow, jint vid) {
	LOCKED;
	float a[3], b[3];
	readfloats(env, p1, a, 3);
	readfloats(env, p2, b, 3);
	Shape *s = note_part(view_get(vid), noteId, type, a);
	if (s != NULL) {
		memcpy(s->end, b, sizeof s->end);
		s->has_end = 1;
	}
}

VN(void, nativeAddPolyLine)(JNIEnv *env, jclass cls, jint vid, jint noteId, jint type, jint pntSize,
		jfloatArray points, jint sPos, jintArray arrowsIndex) {
	LOCKED;
	float a[3];
	readfloats(env, points, a, 3);
	Shape *s = note_part(view_get(vid), noteId, type, a);
	if (s != NULL && pntSize > 1 && points != NULL && (*env)->GetArrayLength(env, points) >= pntSize * 3) {
		(*env)->GetFloatArrayRegion(env, points, (pntSize - 1) * 3, 3, s->end);
		s->has_end = 1;
	}
}

VN(void, nativeAddPlane)(JNIEnv *env, jclass cls, jint noteId, jint type, jfloat a, jfloat b, jfloat c,
		jfloat d, jint vid) {
	LOCKED;
	/* the plane's point nearest the origin */
	float n2 = a * a + b * b + c * c;
	float p[3] = {0, 0, 0};
	if (n2 > 0) {
		p[0] = -d * a / n2; p[1] = -d * b / n2; p[2] = -d * c / n2;
	}
	note_part(view_get(vid), noteId, type, p);
}

VN(void, nativeAddText)(JNIEnv *env, jclass cls, jint noteId, jint type, jfloatArray point, jstring text,
		jfloat fontSize, jint vid) {
	LOCKED;
	float p[3];
	readfloats(env, point, p, 3);
	View *v = view_get(vid);
	Shape *s = note_part(v, noteId, type, p);
	if (s != NULL) {
		s->text = jstr(env, text);
		Shape *note = shape_get(v, noteId);
		if (note->text == NULL) note->text = dupstr(s->text);
	}
}

VN(void, nativeAllowRedraw)(JNIEnv *env, jclass cls, jboolean allow, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->allowRedraw = allow;
}

VN(void, nativeClearClipPlane)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->clipOn = 0;
}

VN(void, nativeClearExplosive)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) {
		v->explodeOn = 0;
		v->explodePct = 0;
	}
}

VN(void, nativeSetExplosive)(JNIEnv *env, jclass cls, jint style, jfloat percentage, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) {
		v->explodeOn = 1;
		v->explodeStyle = style;
		v->explodePct = percentage;
	}
}

VN(jint, nativeCreateNewView)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	return view_new()->id;
}

VN(void, nativeDragModel)(JNIEnv *env, jclass cls, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) {
		v->cam.panX += x2 - x1;
		v->cam.panY += y2 - y1;
	}
}

VN(void, nativeGetShapeColor4f)(JNIEnv *env, jclass cls, jint shapeId, jint shapeType, jfloatArray out, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), shapeId);
	if (s != NULL) writefloats(env, out, s->color, 4);
}

VN(jint, nativeGetSelectedPoint)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint type, jfloatArray point, jint vid) {
	LOCKED;
	VIEW(vid);
	Shape *s = shape_pick(v, x, y, -1);
	float p[3];
	if (s == NULL) return -1;
	shape_where(v, s, p);
	writefloats(env, point, p, 3);
	return s->id;
}

VN(jint, nativeGetShapePos3f)(JNIEnv *env, jclass cls, jint shapeId, jint type, jfloatArray out, jint vid) {
	LOCKED;
	VIEW(vid);
	Shape *s = shape_get(v, shapeId);
	float p[3];
	if (s == NULL || !s->has_pos) return 0;
	shape_where(v, s, p);
	writefloats(env, out, p, 3);
	return 1;
}

/* "key::value" pairs joined by ";;": the shape's id, type, place and the properties it holds. */
VN(jstring, nativeGetShapeProperties)(JNIEnv *env, jclass cls, jint shapeId, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), shapeId);
	Buf b = {0};
	if (s == NULL) return newstr(env, "");
	bprintf(&b, "ID::%d;;Type::%d", s->id, s->type);
	if (s->has_pos) bprintf(&b, ";;Position::%g,%g,%g", s->pos[0], s->pos[1], s->pos[2]);
	if (s->text != NULL) {
		bputs(&b, ";;Text::");
		bputs(&b, s->text);
	}
	for (Prop *p = s->props; p != NULL; p = p->next) {
		bprintf(&b, ";;%s::", p->key);
		bputs(&b, p->value ? p->value : "");
	}
	jstring r = newstr(env, b.s);
	free(b.s);
	return r;
}

VN(void, nativeSetFontPath)(JNIEnv *env, jclass cls, jstring path) {
	LOCKED;
	free(fontPath);
	fontPath = jstr(env, path);
}

VN(void, nativeLongPressTest)(JNIEnv *env, jclass cls, jint step, jint vid) {
	LOCKED;
}

/* The licence check of the engine: the stand-in grants no licence. */
VN(jboolean, nativeObtainAuthorization)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	return JNI_FALSE;
}

VN(void, nativeRemoveHandle)(JNIEnv *env, jclass cls, jint id, jint vid) {
	LOCKED;
	shape_remove(view_get(vid), id);
}

VN(void, nativeChangeModelView)(JNIEnv *env, jclass cls, jint modelViewId, jint vid) {
	LOCKED;
	VIEW(vid);
	MView *m = mview_get(v, modelViewId);
	if (m != NULL) {
		camera_parse(m->camera, &v->cam);
		v->currentModelView = m->id;
	}
}

VN(void, nativeRemoveModelViewFromRootModel)(JNIEnv *env, jclass cls, jint modelViewId, jint vid) {
	LOCKED;
	VIEW(vid);
	mview_remove(v, modelViewId);
	if (v != NULL && v->currentModelView == modelViewId) v->currentModelView = -1;
}

/* Hands the stored model views to the Java model: each becomes an SModelView with its id (setID),
 * its fields name and viewType, added to model.getViews(). */
VN(void, nativeGetModelAllViews)(JNIEnv *env, jclass cls, jobject model, jint vid) {
	LOCKED;
	static const char *typeNames[3] = {"DefaultView", "OrignalView", "UserView"};
	VIEW(vid);
	if (v == NULL || model == NULL) return;
	jclass mvCls = (*env)->FindClass(env, "ht/svbase/model/SModelView");
	jclass typeCls = (*env)->FindClass(env, "ht/svbase/model/SModelViewType");
	if (mvCls == NULL || typeCls == NULL) { (*env)->ExceptionClear(env); return; }
	jmethodID ctor = (*env)->GetMethodID(env, mvCls, "<init>", "()V");
	jmethodID setID = (*env)->GetMethodID(env, mvCls, "setID", "(I)V");
	jfieldID name = (*env)->GetFieldID(env, mvCls, "name", "Ljava/lang/String;");
	jfieldID viewType = (*env)->GetFieldID(env, mvCls, "viewType", "Lht/svbase/model/SModelViewType;");
	jmethodID getViews = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, model), "getViews", "()Ljava/util/List;");
	if (ctor == NULL || setID == NULL || name == NULL || viewType == NULL || getViews == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jobject list = (*env)->CallObjectMethod(env, model, getViews);
	if (list == NULL) return;
	jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "add", "(Ljava/lang/Object;)Z");
	for (int i = 0; i < v->nmviews; i++) {
		MView *m = &v->mviews[i];
		jobject mv = (*env)->NewObject(env, mvCls, ctor);
		(*env)->CallVoidMethod(env, mv, setID, m->id);
		jstring jname = newstr(env, m->name ? m->name : "");
		(*env)->SetObjectField(env, mv, name, jname);
		if (m->type >= 0 && m->type < 3) {
			jfieldID tf = (*env)->GetStaticFieldID(env, typeCls, typeNames[m->type], "Lht/svbase/model/SModelViewType;");
			if (tf != NULL) (*env)->SetObjectField(env, mv, viewType, (*env)->GetStaticObjectField(env, typeCls, tf));
			else (*env)->ExceptionClear(env);
		}
		(*env)->CallBooleanMethod(env, list, add, mv);
		(*env)->DeleteLocalRef(env, jname);
		(*env)->DeleteLocalRef(env, mv);
		if ((*env)->ExceptionCheck(env)) return;
	}
}

/* Reads the views written by nativeSaveAllUserViews and adds them; the default view replaces the
 * one held. */
VN(jboolean, nativeLoadAllViewFromXML)(JNIEnv *env, jclass cls, jstring jpath, jint vid) {
	LOCKED;
	VIEW(vid);
	char *path = jstr(env, jpath);
	FILE *f = (v == NULL || path == NULL) ? NULL : fopen(path, "r");
	free(path);
	if (f == NULL) return JNI_FALSE;
	char line[1024];
	int loaded = 0;
	while (fgets(line, sizeof line, f) != NULL) {
		char *el = strstr(line, "<View ");
		if (el == NULL) continue;
		char *type = xml_attr(el, "Type"), *name = xml_attr(el, "Name"), *camera = xml_attr(el, "Camera");
		if (type != NULL && camera != NULL) {
			int t = atoi(type);
			for (int i = 0; t == MV_DEFAULT && i < v->nmviews; i++)
				if (v->mviews[i].type == MV_DEFAULT) mview_remove(v, v->mviews[i--].id);
			mview_add(v, t, name, camera);
			loaded++;
		}
		free(type); free(name); free(camera);
	}
	fclose(f);
	return loaded > 0 ? JNI_TRUE : JNI_FALSE;
}

VN(jint, nativeCreateViewByCurrentScene)(JNIEnv *env, jclass cls, jstring jname, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return -1;
	char *name = jstr(env, jname), *camera = camera_states(v);
	MView *m = mview_add(v, MV_USER, name, camera);
	free(name); free(camera);
	return m->id;
}

VN(jint, nativeSaveDefaultModelViewByCurrentScene)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return -1;
	char *camera = camera_states(v);
	for (int i = 0; i < v->nmviews; i++) {
		if (v->mviews[i].type == MV_DEFAULT) {
			setstr(&v->mviews[i].camera, camera);
			free(camera);
			return v->mviews[i].id;
		}
	}
	MView *m = mview_add(v, MV_DEFAULT, "Default", camera);
	free(camera);
	return m->id;
}

VN(void, nativeSaveAllUserViews)(JNIEnv *env, jclass cls, jstring jpath, jint vid) {
	LOCKED;
	VIEW(vid);
	char *path = jstr(env, jpath);
	FILE *f = (v == NULL || path == NULL) ? NULL : fopen(path, "w");
	free(path);
	if (f == NULL) return;
	Buf b = {0};
	bputs(&b, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Views>\n");
	for (int i = 0; i < v->nmviews; i++) {
		bprintf(&b, "<View Type=\"%d\" Name=\"", v->mviews[i].type);
		bxml(&b, v->mviews[i].name);
		bputs(&b, "\" Camera=\"");
		bxml(&b, v->mviews[i].camera);
		bputs(&b, "\"/>\n");
	}
	bputs(&b, "</Views>\n");
	fputs(b.s, f);
	fclose(f);
	free(b.s);
}

VN(void, nativeSetOrthographic)(JNIEnv *env, jclass cls, jboolean enable, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->cam.ortho = enable;
}

VN(jboolean, nativeGetOrthographic)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	return v != NULL && v->cam.ortho ? JNI_TRUE : JNI_FALSE;
}

VN(void, nativeSetWalkThrough)(JNIEnv *env, jclass cls, jboolean enable, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->cam.walk = enable;
}

VN(jboolean, nativeGetWalkThrough)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	return v != NULL && v->cam.walk ? JNI_TRUE : JNI_FALSE;
}

VN(jstring, nativeGetShapeProperty)(JNIEnv *env, jclass cls, jint shapeId, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), shapeId);
	return s == NULL ? NULL : newstr(env, s->property);
}

/* Takes no view: the shape is looked up in every view. */
VN(jboolean, nativeSetShapeProperty)(JNIEnv *env, jclass cls, jint shapeId, jstring property) {
	LOCKED;
	for (int i = 0; i < nviews; i++) {
		Shape *s = shape_get(views[i], shapeId);
		if (s != NULL) {
			free(s->property);
			s->property = jstr(env, property);
			return JNI_TRUE;
		}
	}
	return JNI_FALSE;
}

VN(jstring, nativeGetCameraStates)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return NULL;
	char *s = camera_states(v);
	jstring r = newstr(env, s);
	free(s);
	return r;
}

VN(jboolean, nativeSetCameraStates)(JNIEnv *env, jclass cls, jstring states, jint vid) {
	LOCKED;
	VIEW(vid);
	char *s = jstr(env, states);
	int ok = v != NULL && camera_parse(s, &v->cam);
	free(s);
	return ok ? JNI_TRUE : JNI_FALSE;
}

/* One camera per view. */
VN(jint, nativeGetCamera)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	return v == NULL ? -1 : v->id;
}

VN(jstring, nativeGetShapePath)(JNIEnv *env, jclass cls, jint shapeId, jint vid) {
	LOCKED;
	VIEW(vid);
	Buf b = {0};
	if (v != NULL && v->model != NULL && shapeId != -1) model_walk(env, v->model, "", shapeId, NULL, &b);
	if (b.len > 0) {
		jstring r = newstr(env, b.s);
		free(b.s);
		return r;
	}
	free(b.s);
	Shape *s = shape_get(v, shapeId);
	if (s == NULL) return NULL;
	char *p = shape_path(s);
	jstring r = newstr(env, p);
	free(p);
	return r;
}

/* The background channel: a JSON request whose "Operator" names the action. */
VN(jstring, nativeGetBackgroundStates)(JNIEnv *env, jclass cls, jstring states, jint vid) {
	LOCKED;
	VIEW(vid);
	char *req = jstr(env, states), *op = json_str(req, "Operator");
	char buf[512];
	buf[0] = 0;
	if (v != NULL && op != NULL) {
		if (strcmp(op, "GetBackgroundUseImage") == 0) {
			snprintf(buf, sizeof buf, "{\"UseImage\":%s}", v->bgUseImage ? "true" : "false");
		} else if (strcmp(op, "GetBackgroundColor") == 0) {
			snprintf(buf, sizeof buf, "{\"Style\":%d,\"backgroundColorR\":%g,\"backgroundColorG\":%g,"
					"\"backgroundColorB\":%g,\"backgroundColorA\":%g}",
					v->bgStyle, v->bg[0], v->bg[1], v->bg[2], v->bg[3]);
		}
	}
	free(req); free(op);
	return newstr(env, buf[0] ? buf : "{}");
}

VN(jboolean, nativeSetBackgroundStates)(JNIEnv *env, jclass cls, jstring states, jint vid) {
	LOCKED;
	VIEW(vid);
	char *req = jstr(env, states), *op = json_str(req, "Operator");
	int ok = 0;
	double d;
	if (v != NULL && op != NULL) {
		if (strcmp(op, "SetBackgroundImage") == 0) {
			char *path = json_str(req, "path");
			ok = file_exists(path);
			if (ok) {
				setstr(&v->bgImage, path);
				if (json_num(req, "mappingStyle", &d)) v->bgMapping = (int) d;
			}
			free(path);
		} else if (strcmp(op, "SetBackgroundUseImage") == 0) {
			ok = json_bool(req, "useImage", &v->bgUseImage);
		} else if (strcmp(op, "SetBackgroundColor") == 0) {
			const char *keys[4] = {"backgroundColorR", "backgroundColorG", "backgroundColorB", "backgroundColorA"};
			ok = 1;
			for (int i = 0; i < 4; i++) {
				if (json_num(req, keys[i], &d)) v->bg[i] = (float) d; else ok = 0;
			}
			if (json_num(req, "Style", &d)) v->bgStyle = (int) d;
		}
	}
	free(req); free(op);
	return ok ? JNI_TRUE : JNI_FALSE;
}

VN(void, nativeRendererInit)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
}

/* Draws nothing; a playing animation moves on one step per frame. */
VN(void, nativeRendererRender)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return;
	v->frames++;
	if (v->aniOpen && v->aniPlaying) {
		v->aniTick += v->aniSpeed;
		if (v->aniTick >= ANI_END) {
			if (v->aniLoop) {
				v->aniTick = 0;
			} else {
				v->aniTick = ANI_END;
				v->aniPlaying = 0;
			}
		}
	}
}

VN(void, nativeRendererResize)(JNIEnv *env, jclass cls, jint width, jint height, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) {
		v->width = width;
		v->height = height;
	}
}

VN(void, nativeRendererRequestRedraw)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
}

/* Shows the model and its shapes again as they were placed. */
VN(void, nativeRestoreModle)(JNIEnv *env, jclass cls, jint modelId, jint vid) {
	LOCKED;
	VIEW(vid);
	for (int i = 0; v != NULL && i < v->nshapes; i++) {
		v->shapes[i].visible = 1;
		v->shapes[i].transparent = 0;
		free(v->shapes[i].transform);
		v->shapes[i].transform = NULL;
	}
}

VN(void, nativeRestoreView)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) {
		camera_reset(&v->cam);
		v->currentModelView = -1;
	}
}

VN(jint, nativeSelected)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint type, jint geoType, jint vid) {
	LOCKED;
	return pick_id(view_get(vid), x, y, type);
}

VN(void, nativeSetClipPlane)(JNIEnv *env, jclass cls, jint direction, jfloat position, jboolean showClip,
		jboolean showCut, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) {
		v->clipOn = 1;
		v->clipDir = direction;
		v->clipPos = position;
		v->showClip = showClip;
		v->showCut = showCut;
	}
}

VN(void, nativeSetColor)(JNIEnv *env, jclass cls, jint shapeId, jint shapeType, jfloatArray color, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), shapeId);
	if (s != NULL) readfloats(env, color, s->color, 4);
}

VN(void, nativeSetCurrentNativeView)(JNIEnv *env, jclass cls, jint viewID, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->current = viewID;
}

VN(jboolean, nvativeSetDefaultRotateCenter)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return JNI_FALSE;
	memset(v->rotCenter, 0, sizeof v->rotCenter);
	return JNI_TRUE;
}

VN(void, nvativeSetDrawMode)(JNIEnv *env, jclass cls, jint drawMode, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->drawMode = drawMode;
}

VN(void, nativeSetModelTransparent)(JNIEnv *env, jclass cls, jint modelId, jboolean relSub, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), modelId);
	if (s != NULL) s->transparent = !s->transparent;
}

VN(void, nativeSetModelVisible)(JNIEnv *env, jclass cls, jint modelId, jboolean visible, jboolean relSub, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), modelId);
	if (s != NULL) s->visible = visible;
}

VN(void, nvativeSetPerspective)(JNIEnv *env, jclass cls, jint viewType, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) {
		v->cam.viewType = viewType;
		v->cam.rotX = v->cam.rotY = 0;
	}
}

VN(jboolean, nativeSetRotationCenter)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint vid) {
	LOCKED;
	VIEW(vid);
	Shape *s = shape_pick(v, x, y, -1);
	if (s == NULL) return JNI_FALSE;
	memcpy(v->rotCenter, s->pos, sizeof v->rotCenter);
	return JNI_TRUE;
}

VN(void, nativeSetSectionEnable)(JNIEnv *env, jclass cls, jboolean flag, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->sectionOn = flag;
}

VN(jint, nvativeSetSelectType)(JNIEnv *env, jclass cls, jint selectType, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return -1;
	v->selectType = selectType;
	return selectType;
}

VN(void, nativeTouchDown)(JNIEnv *env, jclass cls, jfloatArray p, jint n, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) readfloats(env, p, v->touch, 2);
}

/* One finger turns the camera, more fingers move it. */
VN(void, nativeTouchMove)(JNIEnv *env, jclass cls, jint moveType, jfloatArray p, jint n, jint vid) {
	LOCKED;
	VIEW(vid);
	float t[2];
	if (v == NULL) return;
	readfloats(env, p, t, 2);
	if (n <= 1) {
		v->cam.rotY += t[0] - v->touch[0];
		v->cam.rotX += t[1] - v->touch[1];
	} else {
		v->cam.panX += t[0] - v->touch[0];
		v->cam.panY += t[1] - v->touch[1];
	}
	memcpy(v->touch, t, sizeof t);
}

VN(void, nativeTouchUp)(JNIEnv *env, jclass cls, jfloatArray p, jint n, jint vid) {
	LOCKED;
}

/* win holds the screen point; the shape placed nearest to it is returned. */
VN(jint, nativeViewGetSelectedModel)(JNIEnv *env, jclass cls, jfloatArray model, jfloatArray project,
		jintArray view, jfloatArray win, jint vid) {
	LOCKED;
	float w[2];
	readfloats(env, win, w, 2);
	Shape *s = shape_pick(view_get(vid), w[0], w[1], -1);
	return s == NULL ? -1 : s->id;
}

VN(void, nativeViewPause)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->paused = 1;
}

VN(void, nativeViewResume)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->paused = 0;
}

VN(void, nativeViewTogglePauseResume)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->paused = !v->paused;
}

/* The view property channel. "GetNotes" lists the ids of the notes of "NoteType" as "IDS", joined
 * by "--". "SetProperty" carries only the shape "ID" and is answered with it. */
VN(jstring, nativeViewPropertyOperator)(JNIEnv *env, jclass cls, jstring arg, jint vid) {
	LOCKED;
	VIEW(vid);
	char *req = jstr(env, arg), *op = json_str(req, "Operator");
	Buf b = {0};
	double d;
	if (v != NULL && op != NULL && strcmp(op, "GetNotes") == 0 && json_num(req, "NoteType", &d)) {
		int first = 1;
		bputs(&b, "{\"IDS\":\"");
		for (int i = 0; i < v->nshapes; i++) {
			if (v->shapes[i].kind == K_NOTE && v->shapes[i].type == (int) d) {
				bprintf(&b, first ? "%d" : "--%d", v->shapes[i].id);
				first = 0;
			}
		}
		bputs(&b, "\"}");
	} else if (v != NULL && op != NULL && strcmp(op, "SetProperty") == 0 && json_num(req, "ID", &d)) {
		bprintf(&b, "{\"ID\":%d,\"Result\":%s}", (int) d, shape_get(v, (int) d) ? "true" : "false");
	} else {
		bputs(&b, "{}");
	}
	jstring r = newstr(env, b.s);
	free(b.s); free(req); free(op);
	return r;
}

VN(jboolean, nativeFitScaleView)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return JNI_FALSE;
	v->cam.panX = v->cam.panY = 0;
	v->cam.zoom = 1.0f;
	return JNI_TRUE;
}

VN(void, nativeSetAxisVisble)(JNIEnv *env, jclass cls, jboolean visible, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->axis = visible;
}

/* ---------- Natives: the settings of each view ---------- */

JNIEXPORT jstring JNICALL Java_ht_svbase_natives_Natives_nativeGetParameter(JNIEnv *env, jclass cls, jstring jkey, jint vid) {
	LOCKED;
	VIEW(vid);
	char *key = jstr(env, jkey);
	Prop *p = (v == NULL || key == NULL) ? NULL : prop_find(v->params, key);
	free(key);
	return p == NULL ? NULL : newstr(env, p->value);
}

JNIEXPORT void JNICALL Java_ht_svbase_natives_Natives_nativeSetParameter(JNIEnv *env, jclass cls, jstring jkey,
		jstring jvalue, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return;
	char *key = jstr(env, jkey), *value = jstr(env, jvalue);
	prop_set(&v->params, key, value);
	free(key); free(value);
}

/* ---------- ShapeNatives ---------- */

#define SN(ret, name) JNIEXPORT ret JNICALL Java_ht_svbase_natives_ShapeNatives_##name

SN(jint, nativeCreateShape)(JNIEnv *env, jclass cls, jint type, jint vid) {
	LOCKED;
	VIEW(vid);
	return v == NULL ? -1 : shape_new(v, K_NOTE, type, -1)->id;
}

SN(jint, nativeAddPoint)(JNIEnv *env, jclass cls, jint noteId, jfloatArray point, jint vid) {
	LOCKED;
	float p[3];
	readfloats(env, point, p, 3);
	Shape *note = shape_get(view_get(vid), noteId);
	Shape *s = note_part(view_get(vid), noteId, note ? note->type : -1, p);
	return s == NULL ? -1 : s->id;
}

SN(jint, nativeAddLine)(JNIEnv *env, jclass cls, jint noteId, jfloatArray p1, jfloatArray p2, jint width,
		jint startArrow, jint endArrow, jint vid) {
	LOCKED;
	float a[3], b[3];
	readfloats(env, p1, a, 3);
	readfloats(env, p2, b, 3);
	Shape *note = shape_get(view_get(vid), noteId);
	Shape *s = note_part(view_get(vid), noteId, note ? note->type : -1, a);
	if (s == NULL) return -1;
	memcpy(s->end, b, sizeof s->end);
	s->has_end = 1;
	return s->id;
}

SN(jint, nativeAddText)(JNIEnv *env, jclass cls, jint noteId, jfloatArray point, jstring text, jfloat fontSize, jint vid) {
	LOCKED;
	float p[3];
	readfloats(env, point, p, 3);
	View *v = view_get(vid);
	Shape *note = shape_get(v, noteId);
	Shape *s = note_part(v, noteId, note ? note->type : -1, p);
	if (s == NULL) return -1;
	s->text = jstr(env, text);
	note = shape_get(v, noteId);
	if (note->text == NULL) note->text = dupstr(s->text);
	return s->id;
}

/* The lines go in as one text part, joined by newlines. */
SN(jint, nativeAddTexts)(JNIEnv *env, jclass cls, jint noteId, jobjectArray texts, jfloatArray start, jfloat fontSize, jint vid) {
	LOCKED;
	float p[3];
	readfloats(env, start, p, 3);
	View *v = view_get(vid);
	Shape *note = shape_get(v, noteId);
	Shape *s = note_part(v, noteId, note ? note->type : -1, p);
	if (s == NULL) return -1;
	Buf b = {0};
	bputs(&b, "");
	int n = texts == NULL ? 0 : (*env)->GetArrayLength(env, texts);
	for (int i = 0; i < n; i++) {
		jstring t = (*env)->GetObjectArrayElement(env, texts, i);
		char *c = jstr(env, t);
		if (i > 0) bputs(&b, "\n");
		bputs(&b, c ? c : "");
		free(c);
		(*env)->DeleteLocalRef(env, t);
	}
	s->text = b.s;
	note = shape_get(v, noteId);
	if (note->text == NULL) note->text = dupstr(s->text);
	return s->id;
}

SN(jint, nativeAddPointHandler)(JNIEnv *env, jclass cls, jfloatArray point, jfloat size, jint vid) {
	LOCKED;
	float p[3];
	readfloats(env, point, p, 3);
	return add_placed(K_HANDLE, p[0], p[1], p[2], -1, vid);
}

SN(void, nativeRemoveShape)(JNIEnv *env, jclass cls, jint id, jint vid) {
	LOCKED;
	shape_remove(view_get(vid), id);
}

SN(void, nativeSetShapeVisiable)(JNIEnv *env, jclass cls, jint id, jboolean visible, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), id);
	if (s != NULL) s->visible = visible;
}

SN(jint, nativeSelectShape)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint type, jint geoType, jint vid) {
	LOCKED;
	return pick_id(view_get(vid), x, y, type);
}

SN(jint, nativeGetId)(JNIEnv *env, jclass cls, jstring jpath, jint vid) {
	LOCKED;
	VIEW(vid);
	char *path = jstr(env, jpath);
	int id = -1;
	Buf b = {0};
	if (v != NULL && v->model != NULL && path != NULL) id = model_walk(env, v->model, "", -1, path, &b);
	free(b.s);
	for (int i = 0; v != NULL && path != NULL && i < v->nshapes && id == -1; i++) {
		char *p = shape_path(&v->shapes[i]);
		if (strcmp(p, path) == 0) id = v->shapes[i].id;
		free(p);
	}
	free(path);
	return id;
}

SN(jstring, nativeGetPath)(JNIEnv *env, jclass cls, jint id, jint vid) {
	LOCKED;
	return Java_ht_svbase_natives_ViewNatives_nativeGetShapePath(env, cls, id, vid);
}

/* The 4x4 matrix, row by row, comma separated; the identity until one is set. */
SN(jstring, nativeGetTransform)(JNIEnv *env, jclass cls, jint id, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), id);
	if (s == NULL) return NULL;
	return newstr(env, s->transform ? s->transform : "1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1");
}

SN(void, nativeSetTransform)(JNIEnv *env, jclass cls, jint id, jstring transform, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), id);
	if (s != NULL) {
		free(s->transform);
		s->transform = jstr(env, transform);
	}
}

/* A note as XML: its type, text, place and properties. */
SN(jstring, nativeGetNoteXMLValue)(JNIEnv *env, jclass cls, jint id, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), id);
	if (s == NULL) return NULL;
	Buf b = {0};
	bprintf(&b, "<Note Type=\"%d\" X=\"%g\" Y=\"%g\" Z=\"%g\" Text=\"", s->type, s->pos[0], s->pos[1], s->pos[2]);
	bxml(&b, s->text);
	bputs(&b, "\">");
	for (Prop *p = s->props; p != NULL; p = p->next) {
		bputs(&b, "<Property Key=\"");
		bxml(&b, p->key);
		bputs(&b, "\" Value=\"");
		bxml(&b, p->value);
		bputs(&b, "\"/>");
	}
	bputs(&b, "</Note>");
	jstring r = newstr(env, b.s);
	free(b.s);
	return r;
}

SN(jint, nativeCreateNoteFromXML)(JNIEnv *env, jclass cls, jstring jxml, jint vid) {
	LOCKED;
	VIEW(vid);
	char *xml = jstr(env, jxml);
	char *el = (v == NULL || xml == NULL) ? NULL : strstr(xml, "<Note ");
	int id = -1;
	if (el != NULL) {
		char *type = xml_attr(el, "Type"), *text = xml_attr(el, "Text");
		char *xyz[3] = {xml_attr(el, "X"), xml_attr(el, "Y"), xml_attr(el, "Z")};
		if (type != NULL) {
			Shape *s = shape_new(v, K_NOTE, atoi(type), -1);
			float p[3];
			for (int i = 0; i < 3; i++) p[i] = xyz[i] ? (float) atof(xyz[i]) : 0;
			shape_place(s, p);
			s->text = text;
			text = NULL;
			for (char *pe = strstr(el, "<Property "); pe != NULL; pe = strstr(pe + 1, "<Property ")) {
				char *k = xml_attr(pe, "Key"), *val = xml_attr(pe, "Value");
				prop_set(&s->props, k, val);
				free(k); free(val);
			}
			id = s->id;
		}
		free(type); free(text);
		for (int i = 0; i < 3; i++) free(xyz[i]);
	}
	free(xml);
	return id;
}

SN(jstring, nativeGetNoteProperty)(JNIEnv *env, jclass cls, jstring jkey, jint id, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), id);
	char *key = jstr(env, jkey);
	Prop *p = (s == NULL || key == NULL) ? NULL : prop_find(s->props, key);
	free(key);
	return p == NULL ? NULL : newstr(env, p->value);
}

SN(void, nativeSetNoteProperty)(JNIEnv *env, jclass cls, jstring jkey, jstring jvalue, jint id, jint vid) {
	LOCKED;
	Shape *s = shape_get(view_get(vid), id);
	if (s == NULL) return;
	char *key = jstr(env, jkey), *value = jstr(env, jvalue);
	prop_set(&s->props, key, value);
	free(key); free(value);
}

/* ---------- MeasureNatives ---------- */

#define MN(ret, name) JNIEXPORT ret JNICALL Java_ht_svbase_natives_MeasureNatives_##name

static Shape *measure_new(View *v, int type, float x, float y) {
	float p[3] = {x, y, 0};
	Shape *m = shape_new(v, K_MEASURE, type, -1);
	m->mtype = 1;
	shape_place(m, p);
	return m;
}

static void prop_setf(Shape *s, const char *key, double value) {
	char buf[64];
	snprintf(buf, sizeof buf, "%g", value);
	prop_set(&s->props, key, buf);
}

/* A shape's direction: its line when it has one, else its place. */
static void shape_dir(Shape *s, float *d) {
	for (int i = 0; i < 3; i++) d[i] = s->has_end ? s->end[i] - s->pos[i] : s->pos[i];
}

MN(jint, nativeCreateDistanceMeasure)(JNIEnv *env, jclass cls, jint first, jint second, jint type, jfloat ax, jfloat ay, jint vid) {
	LOCKED;
	VIEW(vid);
	Shape *a = shape_get(v, first), *b = shape_get(v, second);
	if (a == NULL || b == NULL || !a->has_pos || !b->has_pos) return -1;
	float d = dist3(a->pos, b->pos);
	Shape *m = measure_new(v, type, ax, ay);
	prop_setf(m, "Distance", d);
	return m->id;
}

MN(jint, nativeCreateAngleMeasure)(JNIEnv *env, jclass cls, jint first, jint second, jint type, jfloat ax, jfloat ay, jint vid) {
	LOCKED;
	VIEW(vid);
	Shape *a = shape_get(v, first), *b = shape_get(v, second);
	if (a == NULL || b == NULL) return -1;
	float da[3], db[3];
	shape_dir(a, da);
	shape_dir(b, db);
	float zero[3] = {0, 0, 0};
	float la = dist3(da, zero), lb = dist3(db, zero);
	if (la == 0 || lb == 0) return -1;
	float c = (da[0] * db[0] + da[1] * db[1] + da[2] * db[2]) / (la * lb);
	c = c > 1 ? 1 : (c < -1 ? -1 : c);
	Shape *m = measure_new(v, type, ax, ay);
	prop_setf(m, "Angle", acos(c) * 180.0 / M_PI);
	return m->id;
}

MN(jint, nativeCreatePropertyMeasure)(JNIEnv *env, jclass cls, jint shape, jint type, jfloat ax, jfloat ay, jint vid) {
	LOCKED;
	VIEW(vid);
	Shape *s = shape_get(v, shape);
	if (s == NULL) return -1;
	Shape src = *s;
	Shape *m = measure_new(v, type, ax, ay);
	prop_setf(m, "X", src.pos[0]);
	prop_setf(m, "Y", src.pos[1]);
	prop_setf(m, "Z", src.pos[2]);
	if (src.has_end) prop_setf(m, "Length", dist3(src.pos, src.end));
	return m->id;
}

MN(jint, nativeCreateTextNote)(JNIEnv *env, jclass cls, jint shape, jstring text, jint type, jfloat ax, jfloat ay, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return -1;
	float p[3] = {ax, ay, 0};
	Shape *n = shape_new(v, K_NOTE, type, -1);
	n->mtype = 1;
	shape_place(n, p);
	n->text = jstr(env, text);
	return n->id;
}

MN(jint, nativeCreateVoiceNote)(JNIEnv *env, jclass cls, jstring name, jint type, jfloat ax, jfloat ay, jint vid) {
	LOCKED;
	return Java_ht_svbase_natives_MeasureNatives_nativeCreateTextNote(env, cls, -1, name, type, ax, ay, vid);
}

/* Measure notes on one shape: its length when it is a line, and the radius from its place to the
 * label point. */
static jint measure_note(int shape, float x, float y, int vid, const char *key) {
	VIEW(vid);
	Shape *s = shape_get(v, shape);
	if (s == NULL) return -1;
	float p[3] = {x, y, s->pos[2]};
	double value = strcmp(key, "Length") == 0 ? (s->has_end ? dist3(s->pos, s->end) : 0)
			: (strcmp(key, "Radius") == 0 ? 1 : 2) * dist3(s->pos, p);
	Shape *m = measure_new(v, -1, x, y);
	prop_setf(m, key, value);
	return m->id;
}

MN(jint, nativeCreateDiameterMeasureNote)(JNIEnv *env, jclass cls, jint shape, jfloat x, jfloat y, jint vid) {
	LOCKED;
	return measure_note(shape, x, y, vid, "Diameter");
}

MN(jint, nativeCreateLineLenghtMeasureNote)(JNIEnv *env, jclass cls, jint shape, jfloat x, jfloat y, jint vid) {
	LOCKED;
	return measure_note(shape, x, y, vid, "Length");
}

MN(jint, nativeCreateRadiusMeasureNote)(JNIEnv *env, jclass cls, jint shape, jfloat x, jfloat y, jint vid) {
	LOCKED;
	return measure_note(shape, x, y, vid, "Radius");
}

/* ---------- SelectNatives ---------- */

#define SELN(ret, name) JNIEXPORT ret JNICALL Java_ht_svbase_natives_SelectNatives_##name

SELN(void, nativeSelectShape)(JNIEnv *env, jclass cls, jint id, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) selection_add(v, id);
}

SELN(void, nativeUnSelectShape)(JNIEnv *env, jclass cls, jint id, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) selection_remove(v, id);
}

SELN(void, nativeClear)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->nsel = 0;
}

SELN(jintArray, nativeGetAll)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	int n = v == NULL ? 0 : v->nsel;
	jintArray a = (*env)->NewIntArray(env, n);
	if (n > 0) (*env)->SetIntArrayRegion(env, a, 0, n, v->sel);
	return a;
}

/* On the model: the place of the shape nearest to (x, y). Else the point (x, y) on the view
 * plane. */
SELN(jboolean, nativeSelectCoordinate)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jboolean fromModel,
		jfloatArray out, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return JNI_FALSE;
	if (fromModel) {
		Shape *s = shape_pick(v, x, y, -1);
		float p[3];
		if (s == NULL) return JNI_FALSE;
		shape_where(v, s, p);
		writefloats(env, out, p, 3);
	} else {
		float p[3] = {x, y, 0};
		writefloats(env, out, p, 3);
	}
	return JNI_TRUE;
}

/* ---------- ReadNatives ---------- */

#define RN(ret, name) JNIEXPORT ret JNICALL Java_ht_svbase_natives_ReadNatives_##name

/* Opens nothing but the file's name: the stand-in reads no geometry. */
RN(void, nativeReaderOpen)(JNIEnv *env, jclass cls, jstring jfile, jboolean nativeDisplay, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return;
	char *file = jstr(env, jfile);
	setstr(&v->file, file_exists(file) ? file : NULL);
	free(file);
	v->readerCancelled = 0;
}

/* Gives the opened model its id. */
RN(void, nativeReaderGetModel)(JNIEnv *env, jclass cls, jint index, jobject model, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL || v->file == NULL || v->readerCancelled || model == NULL) return;
	if (v->modelId == -1) v->modelId = nextShapeId++;
	if (v->model != NULL) (*env)->DeleteGlobalRef(env, v->model);
	v->model = (*env)->NewGlobalRef(env, model);
	jmethodID setID = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, model), "setID", "(I)V");
	if (setID == NULL) { (*env)->ExceptionClear(env); return; }
	(*env)->CallVoidMethod(env, model, setID, v->modelId);
}

RN(void, nativeReaderGetMeshData)(JNIEnv *env, jclass cls, jint index, jobject meshDrawData, jint vid) {
	LOCKED;
}

RN(void, nativeReaderCancel)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->readerCancelled = 1;
}

/* Closes the model: its shapes, notes, measures, views, selection and animation go. */
RN(void, nativeReaderClose)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL) return;
	shapes_clear(v);
	mviews_clear(v);
	setstr(&v->file, NULL);
	setstr(&v->aniFile, NULL);
	v->aniOpen = v->aniPlaying = 0;
	v->aniTick = 0;
	v->modelId = -1;
	if (v->model != NULL) (*env)->DeleteGlobalRef(env, v->model);
	v->model = NULL;
	v->clipOn = v->explodeOn = 0;
}

/* Writes the opened model to filePath: the bytes of the file it was read from. */
RN(void, nativeSaveFile)(JNIEnv *env, jclass cls, jstring jpath, jint vid) {
	LOCKED;
	VIEW(vid);
	char *path = jstr(env, jpath);
	FILE *in = (v == NULL || v->file == NULL || path == NULL) ? NULL : fopen(v->file, "rb");
	FILE *out = (in == NULL || strcmp(path, v->file) == 0) ? NULL : fopen(path, "wb");
	if (out != NULL) {
		char buf[8192];
		size_t n;
		while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
		fclose(out);
	}
	if (in != NULL) fclose(in);
	free(path);
}

RN(jobjectArray, nativeGetSourceFiles)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	int n = (v != NULL && v->file != NULL) ? 1 : 0;
	jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	if (n == 1) (*env)->SetObjectArrayElement(env, a, 0, newstr(env, v->file));
	return a;
}

/* ---------- AnimationNatives: the tick runs from 0 to 100 ---------- */

#define AN(ret, name) JNIEXPORT ret JNICALL Java_ht_svbase_natives_AnimationNatives_##name

AN(jboolean, nativeAnimationOpen)(JNIEnv *env, jclass cls, jstring jfile, jint vid) {
	LOCKED;
	VIEW(vid);
	char *file = jstr(env, jfile);
	int ok = v != NULL && file_exists(file);
	if (ok) {
		setstr(&v->aniFile, file);
		v->aniOpen = 1;
		v->aniPlaying = 0;
		v->aniTick = 0;
	}
	free(file);
	return ok ? JNI_TRUE : JNI_FALSE;
}

AN(jboolean, nativeAnimationPlay)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL || !v->aniOpen) return JNI_FALSE;
	v->aniPlaying = !v->aniPlaying;
	if (v->aniPlaying && v->aniTick >= ANI_END) v->aniTick = 0;
	return JNI_TRUE;
}

AN(jboolean, nativeAnimationIsPlaying)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	return v != NULL && v->aniOpen && v->aniPlaying ? JNI_TRUE : JNI_FALSE;
}

AN(jdouble, nativeAnimationGetTick)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	return v == NULL ? 0 : v->aniTick;
}

AN(void, nativeAnimationSetTick)(JNIEnv *env, jclass cls, jdouble tick, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL && v->aniOpen) v->aniTick = tick < 0 ? 0 : (tick > ANI_END ? ANI_END : tick);
}

AN(void, nativeAnimationExecute)(JNIEnv *env, jclass cls, jdouble percentage, jint vid) {
	LOCKED;
	Java_ht_svbase_natives_AnimationNatives_nativeAnimationSetTick(env, cls, percentage, vid);
}

AN(void, nativeAnimationContinuousPlay)(JNIEnv *env, jclass cls, jboolean isLoop, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v != NULL) v->aniLoop = isLoop;
}

AN(jboolean, nativeAnimationContinuousPlayState)(JNIEnv *env, jclass cls, jint vid) {
	LOCKED;
	VIEW(vid);
	return v != NULL && v->aniLoop ? JNI_TRUE : JNI_FALSE;
}

AN(jboolean, nativeAnimationPlayCamera)(JNIEnv *env, jclass cls, jboolean isPlayCamera, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL || !v->aniOpen) return JNI_FALSE;
	v->aniCamera = isPlayCamera;
	return JNI_TRUE;
}

AN(jboolean, nativeAnimationPlaySpeed)(JNIEnv *env, jclass cls, jfloat speed, jint vid) {
	LOCKED;
	VIEW(vid);
	if (v == NULL || speed <= 0) return JNI_FALSE;
	v->aniSpeed = speed;
	return JNI_TRUE;
}
