#!/usr/bin/env python3
"""Works out which project sources do not compile yet and writes them into the
pom's exclusion list (between the exclusions:begin and exclusions:end marks),
each with the first thing it misses.

  python3 .ci/exclusions.py          rewrite the list in pom.xml
  python3 .ci/exclusions.py --check  say what changed, change nothing (--list: name every file left out)

javac runs over src/main/java and stubs/ again and again, each time without
the files that failed, until the rest compiles. The list only shrinks: a file
that is not on it now and fails is reported as an error, not excluded.
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, "pom.xml")
SRC = os.path.join(ROOT, "src", "main", "java")
STUBS = os.path.join(ROOT, "stubs")
BEGIN, END = "<!-- exclusions:begin -->", "<!-- exclusions:end -->"


def classpath():
    out = os.path.join(tempfile.gettempdir(), "poseidon-cp.txt")
    subprocess.run(["mvn", "-q", "-f", POM, "dependency:build-classpath",
                    "-Dmdep.outputFile=" + out], check=True, cwd=ROOT)
    return open(out).read().strip()


def sources(top):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(top)
                  for f in fs if f.endswith(".java"))


def reason(msg, detail):
    m = re.search(r"package (\S+) does not exist", msg)
    if m:
        return "needs " + m.group(1)
    m = re.search(r"symbol:\s+(?:class|variable|method|interface)\s+(.+)", detail)
    if m:
        return "needs " + m.group(1).strip()
    return msg.strip()[:100]


def compile_errors(files, cp):
    with tempfile.TemporaryDirectory() as tmp:
        argf = os.path.join(tmp, "files")
        with open(argf, "w") as f:
            f.write("\n".join('"%s"' % p for p in files))
        r = subprocess.run(["javac", "-nowarn", "-proc:none", "--release", "8",
                            "-encoding", "UTF-8", "-Xmaxerrs", "100000",
                            "-implicit:none", "-d", os.path.join(tmp, "out"),
                            "-cp", cp, "@" + argf], capture_output=True, text=True)
    errors = {}
    lines = r.stderr.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r"^(/.+\.java):\d+: error: (.*)$", line)
        if m and m.group(1) not in errors:
            errors[m.group(1)] = reason(m.group(2), "\n".join(lines[i + 1:i + 4]))
    if r.returncode and not errors:
        sys.exit("javac failed:\n" + r.stderr)
    return errors


def current_list(pom):
    body = pom[pom.index(BEGIN):pom.index(END)]
    return set(re.findall(r"<exclude>([^<]+)</exclude>", body))


def main():
    pom = open(POM).read()
    before = current_list(pom)
    cp = classpath()
    stubs = sources(STUBS)
    included = sources(SRC)
    excluded = {}
    while True:
        errors = compile_errors(included + stubs, cp)
        if not errors:
            break
        bad = [p for p in errors if p.startswith(STUBS)]
        if bad:
            print("stubs that do not compile:\n  " + "\n  ".join(
                "%s: %s" % (p, errors[p]) for p in bad))
            if "--check" not in sys.argv:
                return 1
            stubs = [p for p in stubs if p not in errors]
            continue
        for p, why in errors.items():
            excluded[os.path.relpath(p, SRC)] = why
        included = [p for p in included if p not in errors]
    regress = sorted(set(excluded) - before) if before else []
    lines = ["            %s" % BEGIN]
    lines += ["            <exclude>%s</exclude> <!-- %s -->" % (p, excluded[p].replace("--", "-"))
              for p in sorted(excluded)]
    lines.append("            " + END)
    print("%d of %d files built, %d excluded" % (len(included), len(sources(SRC)), len(excluded)))
    if regress:
        print("no longer compiling (not on the list before):\n  " + "\n  ".join(
            "%s: %s" % (p, excluded[p]) for p in regress))
    if "--check" in sys.argv:
        if "--list" in sys.argv:
            print("\n".join("  %s: %s" % (p, excluded[p]) for p in sorted(excluded)))
        return 1 if regress else 0
    if regress:
        return 1
    start = pom.rindex("\n", 0, pom.index(BEGIN)) + 1
    stop = pom.index(END) + len(END)
    open(POM, "w").write(pom[:start] + "\n".join(lines) + pom[stop:])
    return 0


if __name__ == "__main__":
    sys.exit(main())
