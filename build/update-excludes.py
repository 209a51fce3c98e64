#!/usr/bin/env python3
"""Finds the sources that do not compile yet, closed over what they need, and writes them into pom.xml.

Usage (from the project root, after `mvn -B -q generate-sources`): python3 build/update-excludes.py [--check]

Runs javac (with Lombok) over src/main/java, stubs/ and the R classes that aapt made, without a source
path, so that a file that names an excluded class fails too. Files with errors are excluded, and so are the
files that import a class of an excluded file, or name it from its package or through a wildcard import;
then javac runs again, until nothing fails. The result replaces the block between the BEGIN/END comments of
the compiler plugin's <excludes> in pom.xml; a folder all of whose sources are out becomes one `dir/**`
pattern. With --check nothing is written; it prints what would change.
"""
import collections, os, re, subprocess, sys, tempfile

ROOT = os.path.abspath(os.path.dirname(__file__) + "/..")
MAIN = os.path.join(ROOT, "src/main/java")
STUBS = os.path.join(ROOT, "stubs")
GEN = os.path.join(ROOT, "target/generated-sources/aapt")
OUT = os.path.join(ROOT, "target/android")
ERR = re.compile(r"^(/\S+\.java):\d+: error: ")


def java_files(root):
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith(".java"):
                yield os.path.join(d, n)


def class_path():
    jars = [j for j in open(os.path.join(OUT, "jars-compile.txt")).read().strip().split(":") if j]
    aars = [a for a in open(os.path.join(OUT, "aars-compile.txt")).read().strip().split(":") if a]
    for aar in aars:
        parts = aar.split("/")
        d = os.path.join(OUT, "aar", f"{parts[-4]}.{parts[-3]}-{parts[-2]}")
        if os.path.isfile(os.path.join(d, "classes.jar")):
            jars.append(os.path.join(d, "classes.jar"))
        libs = os.path.join(d, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    return ":".join(jars)


def javac(files, cp):
    lombok = [j for j in cp.split(":") if "/lombok/" in j][0]
    with tempfile.TemporaryDirectory() as out:
        argfile = os.path.join(out, "files.txt")
        with open(argfile, "w") as f:
            f.write("\n".join(files))
        cmd = ["javac", "-J-Xmx4g", "-J-Xss8m", "-encoding", "UTF-8", "--release", "17", "-nowarn",
               "-Xlint:none", "-Xmaxwarns", "1", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW",
               "-implicit:none", "-proc:full", "-processorpath", lombok, "-cp", cp,
               "-d", os.path.join(out, "classes"), "@" + argfile]
        r = subprocess.run(cmd, capture_output=True, text=True)
    bad = set()
    for line in (r.stdout + r.stderr).splitlines():
        m = ERR.match(line)
        if m:
            bad.add(os.path.realpath(m.group(1)))
    if r.returncode != 0 and not bad:
        sys.exit("javac failed without file errors:\n" + (r.stdout + r.stderr)[-3000:])
    return bad


STRIP = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\])*"|\'(?:\\.|[^\'\\])*\'', re.S)


def parse(path):
    text = open(path, encoding="utf-8", errors="replace").read()
    pkg = re.search(r"^\s*package\s+([\w.]+)\s*;", text, re.M)
    imports = re.findall(r"^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)\s*;", text, re.M)
    code = STRIP.sub(" ", text)
    return (pkg.group(1) if pkg else ""), imports, set(re.findall(r"\b[A-Z]\w*\b", code))


def propagate(excluded, infos):
    """Adds the files that need a class of an excluded file (import, same package, wildcard import)."""
    by_import, by_pkg, by_wildcard = (collections.defaultdict(set) for _ in range(3))
    for g, (gpkg, imports, _) in infos.items():
        by_pkg[gpkg].add(g)
        for i in imports:
            (by_wildcard[i[:-2]] if i.endswith(".*") else by_import[i]).add(g)
            parts = i.split(".")
            for k in range(2, len(parts)):  # import P.C.Inner needs P.C
                by_import[".".join(parts[:k])].add(g)
    queue = list(excluded)
    while queue:
        f = queue.pop()
        base = os.path.basename(f)[:-5]
        if "." in base:  # a piece such as A.2.java: its class stands in A.java
            continue
        pkg = infos[f][0]
        needs = set(by_import[pkg + "." + base])
        needs |= {g for g in by_pkg[pkg] | by_wildcard[pkg] if base in infos[g][2]}
        for g in needs - excluded:
            excluded.add(g)
            queue.append(g)
    return excluded


def patterns(excluded, main_files, other_files):
    """Collapses folders whose every source (in any source root) is excluded into dir/**."""
    rel = lambda p: os.path.relpath(p, MAIN)
    all_rel = collections.defaultdict(list)
    for f in main_files:
        all_rel[os.path.dirname(rel(f))].append(f)
    blocked = set()  # folders (relative) that hold a stub or generated source
    for root, files in other_files:
        for f in files:
            d = os.path.dirname(os.path.relpath(f, root))
            while d:
                blocked.add(d)
                d = os.path.dirname(d)
    dirs = set()
    for d in all_rel:
        while d:
            dirs.add(d)
            d = os.path.dirname(d)
    full = {}
    for d in sorted(dirs, key=lambda x: -x.count("/")):
        files = all_rel.get(d, [])
        subs = [s for s in dirs if os.path.dirname(s) == d]
        full[d] = all(f in excluded for f in files) and all(full[s] for s in subs) and d not in blocked
    out = []
    for f in sorted(excluded):
        r = rel(f)
        d, top = os.path.dirname(r), None
        while d:
            if full.get(d):
                top = d
            d = os.path.dirname(d)
        out.append(top + "/**" if top else r.replace("$", "?"))  # Maven reads $$ as $
    return sorted(set(out))


def main():
    main_files = sorted(os.path.realpath(f) for f in java_files(MAIN))
    others = [(STUBS, sorted(java_files(STUBS))), (GEN, sorted(java_files(GEN)))]
    cp = class_path()
    infos = {f: parse(f) for f in main_files}
    excluded, failed, rounds, retried = set(), set(), 0, False
    while True:
        rounds += 1
        files = [f for f in main_files if f not in excluded] + [f for _, fs in others for f in fs]
        bad = javac(files, cp)
        outside = [b for b in bad if not b.startswith(MAIN + "/")]
        if outside:
            sys.exit("errors outside src/main/java (stubs or generated):\n" + "\n".join(sorted(outside)))
        print(f"round {rounds}: {len(files)} files, {len(bad)} with errors", flush=True)
        failed |= bad
        if bad:
            before = len(excluded)
            excluded = propagate(excluded | bad, infos)
            print(f"  excluded now {len(excluded)} (+{len(excluded) - before})", flush=True)
        elif retried:
            break
        else:  # the textual propagation may have gone too far: try its files once more, with javac alone
            retried = True
            excluded = set(failed)
            files = [f for f in main_files if f not in excluded] + [f for _, fs in others for f in fs]
            failed |= javac(files, cp)
            excluded = set(failed)
            print(f"  retry without propagation: excluded {len(excluded)}", flush=True)
            while True:  # pure javac rounds until nothing fails
                files = [f for f in main_files if f not in excluded] + [f for _, fs in others for f in fs]
                bad = javac(files, cp)
                print(f"  javac round: {len(bad)} with errors", flush=True)
                if not bad:
                    break
                excluded |= bad
            break
    pats = patterns(excluded, main_files, others)
    print(f"{len(main_files) - len(excluded)} of {len(main_files)} sources compile; {len(pats)} patterns")
    block = "".join(f"            <exclude>{p}</exclude>\n" for p in pats)
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    new = re.sub(r"(<!-- BEGIN excluded sources -->\n).*?([ \t]*<!-- END excluded sources -->)",
                 lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
    if "--check" in sys.argv:
        print("unchanged" if new == pom else "pom.xml would change")
    else:
        open(os.path.join(ROOT, "pom.xml"), "w").write(new)


if __name__ == "__main__":
    main()
