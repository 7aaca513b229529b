#!/usr/bin/env python3
"""Android build steps Maven has no plugin for (run at generate-sources, from the project root).

1. AAR dependencies: classes.jar and libs/*.jar unpacked into target/classes (test AARs into
   target/test-classes), res folders kept for aapt.
2. values/public.xml and ids.xml generated from src/main/java/com/gartevex/keyboard/R.java, so the
   ids that R.java holds stay the ids of the packaged resources; one aapt run packages them into
   target/resources.ap_ and writes the AARs' R classes; the ids are then checked.
3. The stand-in engine stubs/engine (JNI, C) built with gcc into target/native.
4. The stand-in server's certificate and trust store (stubs/server), made by keytool.
5. Robolectric's test_config.properties.
The assets are src/main/assets with the dict packages of src/main/dicts built into them.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, "target")
R_JAVA = "src/main/java/com/gartevex/keyboard/R.java"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TYPE_IDS = {"attr": 0x03, "color": 0x05, "dimen": 0x06, "drawable": 0x07, "id": 0x08,
            "integer": 0x09, "layout": 0x0b, "mipmap": 0x0d, "string": 0x0f, "style": 0x10,
            "xml": 0x12}
SERVER_HOSTS = ["service.example", "sms.example", "api.example", "dict.example",
                "dicts.example", "ocr.example", "localhost"]


def run(*cmd, **kw):
    subprocess.run(cmd, check=True, **kw)


def unpack_aars(src, classes, res_root):
    """Returns [(res dir, package)] of the AARs in src."""
    out = []
    for aar in sorted(glob.glob(os.path.join(src, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            jars = [n for n in z.namelist() if n == "classes.jar" or
                    (n.startswith("libs/") and n.endswith(".jar"))]
            for j in jars:
                with zipfile.ZipFile(z.open(j)) as jz:
                    for n in jz.namelist():
                        if n.endswith(".class"):
                            jz.extract(n, classes)
            manifest = z.read("AndroidManifest.xml").decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not res:
                continue
            dest = os.path.join(res_root, name)
            shutil.rmtree(dest, ignore_errors=True)
            for n in res:
                z.extract(n, dest)
        for f in glob.glob(os.path.join(dest, "res/values*/*.xml")):
            text = open(f, encoding="utf-8").read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            if fixed != text:
                open(f, "w", encoding="utf-8").write(fixed)
        out.append((os.path.join(dest, "res"), package))
    return out


def read_r_java():
    """{type: {name: id}} of R.java, styleable left out."""
    ids, cls = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cls = m.group(1)
            continue
        m = re.match(r"\s*public static (?:final )?int (\w+) = (\d+);", line)
        if m and cls in TYPE_IDS:
            ids.setdefault(cls, {})[m.group(1)] = int(m.group(2))
    return ids


def declared(res_dirs):
    """{type: set(names)} of the resources in res_dirs."""
    found = {}
    for res in res_dirs:
        for d in os.listdir(res):
            path = os.path.join(res, d)
            if d.startswith("values"):
                for f in glob.glob(os.path.join(path, "*.xml")):
                    text = open(f, encoding="utf-8").read()
                    for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', text):
                        kind = {"declare-styleable": "styleable", "string-array": "array",
                                "integer-array": "array", "enum": None, "flag": None,
                                "public": None, "eat-comment": None}.get(tag, tag)
                        if tag == "item":
                            m = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"' % re.escape(name), text) \
                                or re.search(r'<item\s[^>]*?name="%s"[^>]*?type="(\w+)"' % re.escape(name), text)
                            kind = m.group(1) if m else None
                        if kind:
                            found.setdefault(kind, set()).add(name.replace(".", "_"))
            else:
                kind = d.split("-")[0]
                for f in os.listdir(path):
                    found.setdefault(kind, set()).add(f.split(".")[0])
                    if f.endswith(".xml"):
                        text = open(os.path.join(path, f), encoding="utf-8").read()
                        for name in re.findall(r'"@\+id/(\w+)"', text):
                            found.setdefault("id", set()).add(name)
    return found


def pin(r_ids, found, out_dir):
    """Writes values/public.xml pinning every R.java entry present, and ids.xml."""
    values = os.path.join(out_dir, "values")
    os.makedirs(values, exist_ok=True)
    lines, ids, pinned = [], [], set()
    for kind, entries in r_ids.items():
        for name, value in sorted(entries.items()):
            if kind == "id":
                ids.append('  <item type="id" name="%s"/>' % name)
            elif name not in found.get(kind, ()):
                continue
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
            pinned.add(kind)
    # aapt1 needs a pinned type id for every type present: an entry of each type that no R.java
    # entry pins takes R.java's type id past its last entry, or a free type id.
    used = {v >> 16 & 0xff for e in r_ids.values() for v in e.values()}
    free = (t for t in range(0x02, 0x100) if t not in used)
    for kind in sorted(found):
        if kind in pinned or kind == "styleable":
            continue
        name = sorted(n for n in found[kind] if n not in r_ids.get(kind, {}))[0]
        if kind in r_ids:
            value = max(r_ids[kind].values()) + 1
        else:
            value = 0x7f000000 | next(free) << 16
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    with open(os.path.join(values, "public.xml"), "w") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n"
                % "\n".join(lines))
    with open(os.path.join(values, "ids.xml"), "w") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n"
                % "\n".join(ids))


def check_ids(r_ids, found):
    dump = subprocess.run(["aapt", "dump", "resources", os.path.join(T, "resources.ap_")],
                          check=True, capture_output=True, text=True).stdout
    packaged = {}
    for value, kind, name in re.findall(r"resource 0x([0-9a-f]{8}) com\.gartevex\.keyboard:(\w+)/(\w+)", dump):
        packaged[(kind, name)] = int(value, 16)
    wrong = ["%s/%s" % (k, n) for k, e in r_ids.items() for n, v in e.items()
             if (k == "id" or n in found.get(k, ())) and packaged.get((k, n)) != v]
    if wrong:
        sys.exit("resource ids differ from R.java: " + ", ".join(wrong))


def merge_assets():
    """target/merged-assets: src/main/assets, and each dict package of src/main/dicts packaged by
    aapt as dicts/<package>/dict.mp3 (the resources APK that Dict loads)."""
    merged = os.path.join(T, "merged-assets")
    shutil.rmtree(merged, ignore_errors=True)
    shutil.copytree("src/main/assets", merged)
    for manifest in sorted(glob.glob("src/main/dicts/*/AndroidManifest.xml")):
        src = os.path.dirname(manifest)
        out = os.path.join(merged, "dicts", os.path.basename(src))
        os.makedirs(out, exist_ok=True)
        run("aapt", "package", "-f", "-M", manifest, "-S", os.path.join(src, "res"), "-I", FRAMEWORK,
            "-F", os.path.join(out, "dict.mp3"))
    return merged


def build_resources():
    main_aars = unpack_aars(os.path.join(T, "aar/main"), os.path.join(T, "classes"),
                            os.path.join(T, "aar-res"))
    unpack_aars(os.path.join(T, "aar/test"), os.path.join(T, "test-classes"),
                os.path.join(T, "aar-res-test"))
    res_dirs = ["src/main/res"] + [r for r, _ in main_aars]
    r_ids = read_r_java()
    found = declared(res_dirs)
    pinned = os.path.join(T, "generated-res")
    shutil.rmtree(pinned, ignore_errors=True)
    pin(r_ids, found, pinned)
    gen = os.path.join(T, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res", "-S", pinned]
    for r, _ in main_aars:
        cmd += ["-S", r]
    cmd += ["-A", merge_assets(), "-I", FRAMEWORK, "-J", gen,
            "--extra-packages", ":".join(sorted({p for _, p in main_aars})),
            "-F", os.path.join(T, "resources.ap_")]
    run(*cmd)
    os.remove(os.path.join(gen, "com/gartevex/keyboard/R.java"))
    check_ids(r_ids, found)


def build_engine():
    out = os.path.join(T, "native")
    os.makedirs(out, exist_ok=True)
    java_home = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(
        os.path.realpath(shutil.which("javac"))))
    run("gcc", "-O2", "-shared", "-fPIC", "-I%s/include" % java_home,
        "-I%s/include/linux" % java_home, "-o", os.path.join(out, "libgartevex_tibetan.so"),
        *sorted(glob.glob("stubs/engine/*.c")))


def build_certificate():
    out = os.path.join(T, "server")
    keystore, truststore = os.path.join(out, "server.p12"), os.path.join(out, "truststore.p12")
    if os.path.exists(truststore):
        return
    os.makedirs(out, exist_ok=True)
    san = ",".join("dns:" + h for h in SERVER_HOSTS) + ",ip:127.0.0.1"
    run("keytool", "-genkeypair", "-keystore", keystore, "-storetype", "PKCS12", "-storepass",
        "changeit", "-alias", "server", "-keyalg", "EC", "-groupname", "secp256r1",
        "-dname", "CN=service.example", "-ext", "san=" + san, "-validity", "3650")
    run("keytool", "-exportcert", "-keystore", keystore, "-storepass", "changeit", "-alias",
        "server", "-file", os.path.join(out, "server.cer"))
    run("keytool", "-importcert", "-noprompt", "-keystore", truststore, "-storetype", "PKCS12",
        "-storepass", "changeit", "-alias", "server", "-file", os.path.join(out, "server.cer"))


def write_test_config():
    out = os.path.join(T, "test-classes/com/android/tools")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s/src/main/AndroidManifest.xml\n" % ROOT)
        f.write("android_resource_apk=%s/resources.ap_\n" % T)
        f.write("android_merged_assets=%s/merged-assets\n" % T)
        f.write("android_custom_package=com.gartevex.keyboard\n")


if __name__ == "__main__":
    build_resources()
    build_engine()
    build_certificate()
    write_test_config()
