#!/usr/bin/env python3
"""Run by the pom: unpacks the AARs, compiles and links the resources with aapt2 (ids pinned to the
committed R.java), writes the library R classes, and fails when a committed id differs from the linked one.
Usage: resources.py BUILD_DIR FRAMEWORK_RES_APK"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

B, FW = os.path.abspath(sys.argv[1]), sys.argv[2]
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP = "com.melvizo.qatar"
AAPT2 = shutil.which("aapt2")
if not AAPT2 or not os.path.isfile(FW):
    sys.exit("aapt2 or %s is missing: apt-get install aapt android-framework-res" % FW)


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit("%s\nfailed:\n%s%s" % (" ".join(cmd), r.stdout, r.stderr))


def unjar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as j:
        j.extractall(dest, [n for n in j.namelist() if not n.startswith("META-INF") and n != "module-info.class"])


def compile_res(src, out):
    if os.path.isdir(src) and glob.glob(src + "/*/*"):
        run(AAPT2, "compile", "--dir", src, "-o", out)
        return [out]
    return []


libs, zips = {}, []
for aar in sorted(glob.glob(B + "/aar/*.aar")):
    name = os.path.basename(aar)[:-4]
    dest = B + ("/test-libs" if name.startswith("androidx.test") else "/classes")
    stamp, d = dest + "/.aars/" + name, B + "/aar/" + name
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if not os.path.exists(stamp):
            for n in names:
                if n == "classes.jar" or re.match(r"libs/.*\.jar$", n):
                    unjar(z.read(n), dest)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").close()
        if dest.endswith("test-libs"):
            continue
        if not os.path.exists(d + ".zip") and any(n.startswith("res/") and not n.endswith("/") for n in names):
            shutil.rmtree(d, ignore_errors=True)
            z.extractall(d, [n for n in names if n.startswith("res/")])
            compile_res(d + "/res", d + ".zip")
        if os.path.exists(d + ".zip"):
            zips.append(d + ".zip")
        pkg = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
        if "R.txt" in names:
            libs.setdefault(pkg, set()).update(" ".join(l.split()[:3]) for l in z.read("R.txt").decode().splitlines() if l)

os.makedirs(B + "/res", exist_ok=True)
zips += compile_res(ROOT + "/stubs/res", B + "/res/stubs.zip")
zips += compile_res(ROOT + "/src/main/res", B + "/res/app.zip")

# The committed R.java gives every resource its id: pin them with --stable-ids.
committed, cls = {}, None
for line in open(ROOT + "/src/main/java/com/melvizo/qatar/R.java"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        cls = m.group(1)
    m = re.match(r"\s*public static int (\w+) = (\d+);", line)
    if m and cls != "styleable":
        committed[(cls, m.group(1))] = int(m.group(2))
stable = B + "/res/stable-ids.txt"
with open(stable, "w") as f:
    for (t, n), v in committed.items():
        f.write("%s:%s/%s = 0x%08x\n" % (APP, t, n.replace("_", ".") if t == "style" else n, v))

cmd = [AAPT2, "link", "-o", B + "/resources.ap_", "--manifest", ROOT + "/src/main/AndroidManifest.xml",
       "-I", FW, "--auto-add-overlay", "--stable-ids", stable, "--output-text-symbols", B + "/R.txt"]
for z in zips:
    cmd += ["-R", z]
if os.path.isdir(ROOT + "/src/main/assets"):
    cmd += ["-A", ROOT + "/src/main/assets"]
run(*cmd)

linked = {}
for line in open(B + "/R.txt"):
    kind, t, n, v = line.rstrip("\n").split(" ", 3)
    linked[(t, n)] = (kind, v)

bad = ["%s.%s: R.java 0x%08x, linked %s" % (t, n, v, linked[(t, n)][1])
       for (t, n), v in committed.items() if (t, n) in linked and int(linked[(t, n)][1], 16) != v]
if bad:
    sys.exit("Linked resource ids differ from the committed R.java:\n  " + "\n  ".join(bad))
missing = [t + "/" + n for t, n in committed if (t, n) not in linked]
if missing:
    print("resources.py: %d R.java resources have no definition here (nothing here uses them), e.g. %s" % (len(missing), ", ".join(missing[:5])))

# R classes of the libraries, with the linked ids (the app's own R is the committed R.java).
gen = B + "/generated-sources/r"
shutil.rmtree(gen, ignore_errors=True)
for pkg, syms in libs.items():
    types = {}
    for s in sorted(syms):
        t, n = s.split(" ")[1:]
        if (t, n) in linked:
            kind, v = linked[(t, n)]
            types.setdefault(t, []).append("public static final %s %s = %s;" % (kind, n, v))
    body = "".join("public static final class %s {\n%s\n}\n" % (t, "\n".join(f)) for t, f in types.items())
    os.makedirs(gen + "/" + pkg.replace(".", "/"))
    with open(gen + "/" + pkg.replace(".", "/") + "/R.java", "w") as f:
        f.write("package %s;\npublic final class R {\n%s}\n" % (pkg, body))
