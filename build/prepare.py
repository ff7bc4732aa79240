#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources): unpacks the AARs that Maven resolved
(target/aars.txt), rewrites the four support-library AARs to AndroidX with jetifier, puts their
classes into target/classes, compiles the app's and the libraries' resources with Debian's aapt
into target/resources.ap_ and R classes, and writes the file by which Robolectric finds them.

Usage: prepare.py <target dir> <generated sources dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

JETIFY = ("material-dialogs", "transitionseverywhere", "materialedittext", "picasso")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.awsal.customer"

target, gen = sys.argv[1], sys.argv[2]
base = os.path.dirname(target)
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
app_res = os.path.join(base, "src/main/res")
assets = os.path.join(base, "src/main/assets")
classes = os.path.join(target, "classes")
unpacked = os.path.join(target, "aar")


def aar_list():
    with open(os.path.join(target, "aars.txt")) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def jetify(aars):
    todo = [a for a in aars if any(k in a for k in JETIFY)]
    out_dir = os.path.join(target, "jetified")
    os.makedirs(out_dir, exist_ok=True)
    mapped = {a: os.path.join(out_dir, os.path.basename(a)) for a in todo}
    pending = [x for a, o in mapped.items() if not os.path.exists(o) for x in (a, o)]
    if pending:
        jars = os.path.join(target, "jetifier")
        cp = os.pathsep.join(os.path.join(jars, j) for j in sorted(os.listdir(jars)))
        subprocess.run(["java", "-cp", cp, os.path.join(base, "build/Jetify.java")] + pending, check=True)
    return [mapped.get(a, a) for a in aars]


def pom_deps(aar):
    """group:artifact keys of an AAR's POM dependencies (the POM sits beside it in the local repository)."""
    pom = aar.rsplit(".", 1)[0] + ".pom"
    deps = set()
    if aar.startswith(os.path.join(target, "jetified")) or not os.path.exists(pom):
        return deps
    text = re.sub(r'xmlns="[^"]+"', "", open(pom, encoding="utf-8").read())
    for d in ET.fromstring(text).iter("dependency"):
        deps.add((d.findtext("groupId") or "") + ":" + (d.findtext("artifactId") or ""))
    return deps


def key_of(aar):
    parts = aar.split(os.sep)
    if "repository" in parts:
        i = parts.index("repository")
        return ".".join(parts[i + 1:-3]) + ":" + parts[-3]
    return os.path.basename(aar)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(unpacked, name)
    if not os.path.exists(os.path.join(dest, ".done")):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        fix_res(os.path.join(dest, "res"))
        open(os.path.join(dest, ".done"), "w").close()
    for jar in [os.path.join(dest, "classes.jar")] + [
            os.path.join(dest, "libs", j) for j in (os.listdir(os.path.join(dest, "libs"))
                                                    if os.path.isdir(os.path.join(dest, "libs")) else [])]:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for item in z.namelist():
                    if item.endswith(".class") and not item.startswith("META-INF/") and not own_source(item):
                        z.extract(item, classes)
    return dest


def own_source(class_file):
    """A library class that the project itself holds in its sources is left to the project's copy."""
    top = class_file[:-len(".class")].split("$")[0] + ".java"
    return any(os.path.exists(os.path.join(base, root, top)) for root in ("src/main/java", "stubs/java"))


def fix_res(res):
    """Library XML that aapt 1 rejects, rewritten in the unpacked copy."""
    if not os.path.isdir(res):
        return
    declared, referenced = set(), set()
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            new = text
            if os.path.basename(root).startswith("values"):
                new = re.sub(r"<id\s+name=", '<item type="id" name=', new)
                new = re.sub(r"<font\s+name=(\"[^\"]*\")\s*>(.*?)</font>", r'<item type="font" name=\1>\2</item>', new, flags=re.S)
                new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)

                def string_fix(m):
                    attrs, body = m.group(1), m.group(2)
                    if len(re.findall(r"%[sd]", body)) > 1 and "formatted" not in attrs:
                        attrs += ' formatted="false"'
                    body = re.sub(r'(?<!\\)"', r'\\"', body) if body.count('"') % 2 else body
                    return "<string%s>%s</string>" % (attrs, body)
                new = re.sub(r"<string(\s[^>]*)>(.*?)</string>", string_fix, new, flags=re.S)
                declared.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', new))
            referenced.update(re.findall(r'"@id/([^":]+)"', new))
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
    missing = sorted(referenced - declared)
    if missing:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_forward_ids.xml"), "w") as f:
            f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in missing))


def order(aars):
    """Dependents before their dependencies (aapt: the first -S wins)."""
    keys = {key_of(a): a for a in aars}
    deps = {a: {keys[d] for d in pom_deps(a) if d in keys} for a in aars}
    done, out = set(), []

    def visit(a):
        if a in done:
            return
        done.add(a)
        for d in sorted(deps[a]):
            visit(d)
        out.append(a)
    for a in aars:
        visit(a)
    return list(reversed(out))


def lib_package(dest):
    text = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def write_library_r(libs):
    values = {}
    for line in open(os.path.join(target, "R.txt"), encoding="utf-8"):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (kind, value)
    for dest in libs:
        rtxt = os.path.join(dest, "R.txt")
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = lib_package(dest)
        if package == APP_PACKAGE:
            continue
        types = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in values:
                types.setdefault(parts[1], {})[parts[2]] = values[(parts[1], parts[2])]
        out = os.path.join(gen, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for typ in sorted(types):
                f.write("  public static final class %s {\n" % typ)
                for name, (kind, value) in sorted(types[typ].items()):
                    f.write("    public static %s %s = %s;\n" % (kind, name, value))
                f.write("  }\n")
            f.write("}\n")


def main():
    os.makedirs(classes, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    aars = jetify(aar_list())
    libs = [unpack(a) for a in order(aars)]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-S", app_res]
    for dest in libs:
        if os.path.isdir(os.path.join(dest, "res")):
            cmd += ["-S", os.path.join(dest, "res")]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "-F", os.path.join(target, "resources.ap_"), "--output-text-symbols", target,
            "--custom-package", APP_PACKAGE]
    subprocess.run(cmd, check=True)
    write_library_r(libs)
    patch = os.path.join(target, "jdk-patch")
    # Only a JDK older than 21 lacks the class; a newer one keeps its own.
    if subprocess.run(["javap", "java.lang.MatchException"], capture_output=True).returncode != 0:
        subprocess.run(["javac", "--patch-module", "java.base=" + os.path.join(base, "stubs/jdk"), "-d", patch,
                        os.path.join(base, "stubs/jdk/java/lang/MatchException.java")], check=True)
    else:
        os.makedirs(patch, exist_ok=True)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath(manifest))
        f.write("android_resource_apk=%s\n" % os.path.abspath(os.path.join(target, "resources.ap_")))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % os.path.abspath(assets))


main()
