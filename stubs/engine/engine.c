/*
 * Stand-in for the native Tibetan engine (libgartevex_tibetan), which can't be had: the JNI
 * methods com.nl.ime.tibetan.TibetanEngine calls, working on dictionaries of a plain format of
 * its own.
 *
 * Dictionary files (tibetan.bin, category_dict/<key>.bin, user.bin) are UTF-8 text, one entry a
 * line: the word, a tab, its frequency as a decimal number. Lines without a tab count 1.
 *
 * Tibetan mode: keys (Tibetan letters and signs) are appended to the origins; result 0 is the
 * composed text, followed by the dictionary words that start with it, most frequent first (a
 * user word counts USER_WEIGHT times its uses). EWTS mode: the origins are Latin and result 0 is
 * their EWTS-to-Tibetan conversion. "\b" removes the last key and answers -1 when nothing is left
 * to remove. Predict answers the continuations of the last picked word.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_RESULTS 32
#define MAX_TEXT 512
#define USER_WEIGHT 1000
#define STATE_IDLE 0
#define STATE_PROCESSING 1
#define STATE_PREDICTING 2

typedef unsigned short u16;

typedef struct { u16 *word; int len; long freq; } Entry;
typedef struct { Entry *items; int count, cap; } Dict;

static Dict sStatic, sUser;
static u16 sOrigins[MAX_TEXT];
static int sOriginsLen;
static u16 sHistory[MAX_TEXT];
static int sHistoryLen;
static u16 *sResults[MAX_RESULTS];
static int sResultLens[MAX_RESULTS];
static int sResultCount;
static int sState;
static int sEwts;

/* ---------- dictionaries ---------- */

static void dict_free(Dict *d) {
    for (int i = 0; i < d->count; i++) free(d->items[i].word);
    free(d->items);
    memset(d, 0, sizeof(*d));
}

static Entry *dict_find(Dict *d, const u16 *w, int len) {
    for (int i = 0; i < d->count; i++)
        if (d->items[i].len == len && !memcmp(d->items[i].word, w, len * sizeof(u16))) return &d->items[i];
    return NULL;
}

static void dict_add(Dict *d, const u16 *w, int len, long freq) {
    if (len <= 0) return;
    Entry *e = dict_find(d, w, len);
    if (e) { e->freq += freq; return; }
    if (d->count == d->cap) {
        d->cap = d->cap ? d->cap * 2 : 64;
        d->items = realloc(d->items, d->cap * sizeof(Entry));
    }
    e = &d->items[d->count++];
    e->word = malloc(len * sizeof(u16));
    memcpy(e->word, w, len * sizeof(u16));
    e->len = len;
    e->freq = freq;
}

/* UTF-8 to UTF-16 (BMP only, as Tibetan is); returns the length. */
static int utf8_to_u16(const char *s, int n, u16 *out, int max) {
    int len = 0;
    for (int i = 0; i < n && len < max;) {
        unsigned char c = s[i];
        if (c < 0x80) { out[len++] = c; i++; }
        else if ((c & 0xe0) == 0xc0 && i + 1 < n) { out[len++] = ((c & 0x1f) << 6) | (s[i + 1] & 0x3f); i += 2; }
        else if ((c & 0xf0) == 0xe0 && i + 2 < n) {
            out[len++] = ((c & 0x0f) << 12) | ((s[i + 1] & 0x3f) << 6) | (s[i + 2] & 0x3f); i += 3;
        } else i++;
    }
    return len;
}

static void fput_utf8(FILE *f, const u16 *w, int len) {
    for (int i = 0; i < len; i++) {
        u16 c = w[i];
        if (c < 0x80) fputc(c, f);
        else if (c < 0x800) { fputc(0xc0 | (c >> 6), f); fputc(0x80 | (c & 0x3f), f); }
        else { fputc(0xe0 | (c >> 12), f); fputc(0x80 | ((c >> 6) & 0x3f), f); fputc(0x80 | (c & 0x3f), f); }
    }
}

static int dict_load(Dict *d, const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    char line[4096];
    u16 word[MAX_TEXT];
    while (fgets(line, sizeof line, f)) {
        char *tab = strchr(line, '\t');
        int n = tab ? (int) (tab - line) : (int) strcspn(line, "\r\n");
        long freq = tab ? strtol(tab + 1, NULL, 10) : 1;
        dict_add(d, word, utf8_to_u16(line, n, word, MAX_TEXT), freq > 0 ? freq : 1);
    }
    fclose(f);
    return 1;
}

static int dict_save(Dict *d, const char *path) {
    FILE *f = fopen(path, "w");
    if (!f) return 0;
    for (int i = 0; i < d->count; i++) {
        fput_utf8(f, d->items[i].word, d->items[i].len);
        fprintf(f, "\t%ld\n", d->items[i].freq);
    }
    return fclose(f) == 0;
}

/* ---------- results ---------- */

static void clear_results(void) {
    for (int i = 0; i < sResultCount; i++) free(sResults[i]);
    sResultCount = 0;
}

static int has_result(const u16 *w, int len) {
    for (int i = 0; i < sResultCount; i++)
        if (sResultLens[i] == len && !memcmp(sResults[i], w, len * sizeof(u16))) return 1;
    return 0;
}

static void add_result(const u16 *w, int len) {
    if (sResultCount == MAX_RESULTS || has_result(w, len)) return;
    sResults[sResultCount] = malloc((len + 1) * sizeof(u16));
    memcpy(sResults[sResultCount], w, len * sizeof(u16));
    sResultLens[sResultCount++] = len;
}

static long score(const u16 *w, int len) {
    Entry *s = dict_find(&sStatic, w, len), *u = dict_find(&sUser, w, len);
    return (s ? s->freq : 0) + (u ? u->freq * USER_WEIGHT : 0);
}

typedef struct { const u16 *word; int len; long score; } Candidate;

static int by_score(const void *a, const void *b) {
    long d = ((const Candidate *) b)->score - ((const Candidate *) a)->score;
    return d > 0 ? 1 : d < 0 ? -1 : 0;
}

/* Adds the words longer than prefix that start with it, best first; with skip, only what follows
 * the prefix. */
static void add_completions(const u16 *prefix, int plen, int skip) {
    int total = sStatic.count + sUser.count, n = 0;
    Candidate *c = malloc((total ? total : 1) * sizeof(Candidate));
    Dict *dicts[2] = {&sUser, &sStatic};
    for (int k = 0; k < 2; k++)
        for (int i = 0; i < dicts[k]->count; i++) {
            Entry *e = &dicts[k]->items[i];
            if (e->len > plen && !memcmp(e->word, prefix, plen * sizeof(u16)))
                c[n++] = (Candidate) {e->word, e->len, score(e->word, e->len)};
        }
    qsort(c, n, sizeof(Candidate), by_score);
    for (int i = 0; i < n; i++)
        if (skip) add_result(c[i].word + plen, c[i].len - plen);
        else add_result(c[i].word, c[i].len);
    free(c);
}

/* ---------- EWTS ---------- */

static const struct { const char *ewts; u16 code; } CONSONANTS[] = {
    {"tsh", 0x0f5a}, {"kh", 0x0f41}, {"ng", 0x0f44}, {"ch", 0x0f46}, {"ny", 0x0f49}, {"Th", 0x0f4b},
    {"th", 0x0f50}, {"ph", 0x0f55}, {"ts", 0x0f59}, {"dz", 0x0f5b}, {"zh", 0x0f5e}, {"sh", 0x0f64},
    {"Sh", 0x0f65}, {"k", 0x0f40}, {"g", 0x0f42}, {"c", 0x0f45}, {"j", 0x0f47}, {"T", 0x0f4a},
    {"D", 0x0f4c}, {"N", 0x0f4e}, {"t", 0x0f4f}, {"d", 0x0f51}, {"n", 0x0f53}, {"p", 0x0f54},
    {"b", 0x0f56}, {"m", 0x0f58}, {"w", 0x0f5d}, {"z", 0x0f5f}, {"'", 0x0f60}, {"y", 0x0f61},
    {"r", 0x0f62}, {"l", 0x0f63}, {"s", 0x0f66}, {"h", 0x0f67},
};
static const struct { const char *ewts; u16 sign[2]; } VOWELS[] = {
    {"-i", {0x0f80, 0}}, {"ai", {0x0f7b, 0}}, {"au", {0x0f7d, 0}}, {"I", {0x0f71, 0x0f72}},
    {"U", {0x0f71, 0x0f74}}, {"a", {0, 0}}, {"A", {0x0f71, 0}}, {"i", {0x0f72, 0}},
    {"u", {0x0f74, 0}}, {"e", {0x0f7a, 0}}, {"o", {0x0f7c, 0}},
};
#define NCONS (int) (sizeof CONSONANTS / sizeof CONSONANTS[0])
#define NVOW (int) (sizeof VOWELS / sizeof VOWELS[0])

static int starts(const u16 *s, int n, const char *p) {
    int i = 0;
    for (; p[i]; i++) if (i >= n || s[i] != (u16) p[i]) return 0;
    return i;
}

static int is_prefix_letter(u16 c) { return c == 0x0f42 || c == 0x0f51 || c == 0x0f56 || c == 0x0f58 || c == 0x0f60; }
static int is_subscript(u16 c) { return c == 0x0f61 || c == 0x0f62 || c == 0x0f63 || c == 0x0f5d; }

static int emit_cluster(const u16 *cons, int n, u16 *out, int len) {
    int i = 0;
    if (n >= 2 && is_prefix_letter(cons[0]) && !(n == 2 && is_subscript(cons[1]))) out[len++] = cons[i++];
    if (i < n) out[len++] = cons[i++];
    for (; i < n; i++) out[len++] = cons[i] + 0x50;
    return len;
}

/* Converts EWTS to Tibetan; returns the length. */
static int ewts_to_tibetan(const u16 *s, int n, u16 *out) {
    int len = 0, i = 0;
    while (i < n && len < MAX_TEXT - 8) {
        u16 cons[8];
        int nc = 0, m = 0, matched = 1;
        /* the consonants before the vowel, stacked */
        while (i < n && nc < 8 && matched) {
            matched = 0;
            for (int k = 0; k < NCONS; k++)
                if ((m = starts(s + i, n - i, CONSONANTS[k].ewts))) { cons[nc++] = CONSONANTS[k].code; i += m; matched = 1; break; }
        }
        int v = -1;
        for (int k = 0; k < NVOW && i < n; k++)
            if ((m = starts(s + i, n - i, VOWELS[k].ewts))) { v = k; i += m; break; }
        if (nc == 0 && v < 0) {
            u16 c = s[i++];
            out[len++] = c == ' ' ? 0x0f0b : c == '/' ? 0x0f0d : (c >= '0' && c <= '9') ? 0x0f20 + c - '0' : c == '.' ? 0 : c;
            if (!out[len - 1]) len--;
            continue;
        }
        if (nc) len = emit_cluster(cons, nc, out, len);
        else out[len++] = 0x0f68;
        if (v >= 0) for (int k = 0; k < 2 && VOWELS[v].sign[k]; k++) out[len++] = VOWELS[v].sign[k];
        /* suffixes: plain letters, a vowel after one attached to it */
        while (i < n && len < MAX_TEXT - 4) {
            int found = 0;
            for (int k = 0; k < NCONS; k++)
                if ((m = starts(s + i, n - i, CONSONANTS[k].ewts))) { out[len++] = CONSONANTS[k].code; i += m; found = 1; break; }
            if (!found) for (int k = 0; k < NVOW; k++)
                if ((m = starts(s + i, n - i, VOWELS[k].ewts))) {
                    for (int j = 0; j < 2 && VOWELS[k].sign[j]; j++) out[len++] = VOWELS[k].sign[j];
                    i += m; found = 1; break;
                }
            if (!found) break;
        }
    }
    return len;
}

/* ---------- composition ---------- */

static int compose(void) {
    clear_results();
    if (sOriginsLen == 0) { sState = STATE_IDLE; return 0; }
    u16 composed[MAX_TEXT];
    int len = sEwts ? ewts_to_tibetan(sOrigins, sOriginsLen, composed) : sOriginsLen;
    if (!sEwts) memcpy(composed, sOrigins, len * sizeof(u16));
    sState = STATE_PROCESSING;
    add_result(composed, len);
    add_completions(composed, len, 0);
    return sResultCount;
}

static void reset(void) {
    sOriginsLen = 0;
    clear_results();
    sState = STATE_IDLE;
}

static jstring to_jstring(JNIEnv *env, const u16 *w, int len) {
    return (*env)->NewString(env, w, len);
}

static char *path_of(JNIEnv *env, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char *copy = strdup(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return copy;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_nl_ime_tibetan_TibetanEngine_gartevex##name

/* Loads the file at path into d, emptied first when replace is set. */
static jboolean load_into(JNIEnv *env, jstring path, Dict *d, int replace) {
    char *p = path_of(env, path);
    if (replace) dict_free(d);
    int ok = dict_load(d, p);
    free(p);
    return ok;
}

JNI(jboolean, LoadStaticFST)(JNIEnv *env, jclass c, jstring path) { return load_into(env, path, &sStatic, 1); }

JNI(jboolean, LoadMoreStaticFST)(JNIEnv *env, jclass c, jstring path) { return load_into(env, path, &sStatic, 0); }

JNI(jboolean, LoadDynamicFST)(JNIEnv *env, jclass c, jstring path) { return load_into(env, path, &sUser, 1); }

JNI(jboolean, SaveDynamicFST)(JNIEnv *env, jclass c, jstring path) {
    char *p = path_of(env, path);
    int ok = dict_save(&sUser, p);
    free(p);
    return ok;
}

JNI(jint, ProcessKey)(JNIEnv *env, jclass c, jcharArray keys, jshortArray codes, jboolean show) {
    int n = (*env)->GetArrayLength(env, keys);
    jchar *k = (*env)->GetCharArrayElements(env, keys, NULL);
    int result;
    if (n == 1 && k[0] == '\b') {
        if (sOriginsLen == 0) result = -1;
        else { sOriginsLen--; result = compose(); }
    } else {
        for (int i = 0; i < n && sOriginsLen < MAX_TEXT; i++) sOrigins[sOriginsLen++] = k[i];
        result = compose();
    }
    (*env)->ReleaseCharArrayElements(env, keys, k, JNI_ABORT);
    return result;
}

JNI(void, AddHistory)(JNIEnv *env, jclass c, jcharArray word) {
    int n = (*env)->GetArrayLength(env, word);
    if (n > MAX_TEXT) n = MAX_TEXT;
    (*env)->GetCharArrayRegion(env, word, 0, n, sHistory);
    /* the trailing space separates words in the history and is not part of the word */
    while (n > 0 && sHistory[n - 1] == ' ') n--;
    sHistoryLen = n;
}

JNI(jboolean, AddUserWord)(JNIEnv *env, jclass c) {
    if (sHistoryLen == 0) return JNI_FALSE;
    dict_add(&sUser, sHistory, sHistoryLen, 1);
    return JNI_TRUE;
}

JNI(jint, Predict)(JNIEnv *env, jclass c) {
    sOriginsLen = 0;
    clear_results();
    if (sHistoryLen > 0) add_completions(sHistory, sHistoryLen, 1);
    sState = sResultCount > 0 ? STATE_PREDICTING : STATE_IDLE;
    return sResultCount;
}

JNI(jint, GetState)(JNIEnv *env, jclass c) { return sState; }

JNI(jstring, GetNthResult)(JNIEnv *env, jclass c, jint i) {
    if (i < 0 || i >= sResultCount) return NULL;
    return to_jstring(env, sResults[i], sResultLens[i]);
}

JNI(jstring, GetOrigins)(JNIEnv *env, jclass c) { return to_jstring(env, sOrigins, sOriginsLen); }

/* The keyboard toggles on every layout switch: only a change of mode drops the composition. */
JNI(void, ToggleEwts)(JNIEnv *env, jclass c, jint toggle) {
    if (sEwts != (toggle != 0)) reset();
    sEwts = toggle != 0;
}

JNI(void, Reset)(JNIEnv *env, jclass c) { reset(); }

JNI(void, ResetHistory)(JNIEnv *env, jclass c) { sHistoryLen = 0; }

/* Tibetan letters, signs, digits and punctuation. */
JNI(jboolean, IsCodeValid)(JNIEnv *env, jclass c, jint code) { return code >= 0x0f00 && code <= 0x0fff; }

/* Only a consonant can start a syllable. */
JNI(jboolean, IsCodePrefix)(JNIEnv *env, jclass c, jint code) { return code >= 0x0f40 && code <= 0x0f6c; }

JNI(void, ReleaseResources)(JNIEnv *env, jclass c) {
    reset();
    dict_free(&sStatic);
    dict_free(&sUser);
    sHistoryLen = 0;
}
