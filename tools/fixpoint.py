#!/usr/bin/env python3
"""Shrinks the build to what compiles: runs the Maven compile, puts each file with an error on the build list
(build-excluded.txt) with its first error as the reason, and repeats until the build compiles.
A developer tool for bringing files into the build: take a file off the list, run this, see what stays out."""
import os, re, subprocess, sys, collections
LIST = 'build-excluded.txt'

def read_list():
    rows = collections.OrderedDict()
    for line in open(LIST):
        line = line.rstrip('\n')
        if not line.strip() or line.startswith('#'):
            continue
        path, _, reason = line.partition(' ')
        rows[path] = reason.strip()
    return rows

def write_list(rows):
    head = [l for l in open(LIST) if l.startswith('#')]
    with open(LIST, 'w') as f:
        f.writelines(head)
        for p in sorted(rows):
            f.write(f'{p} {rows[p]}\n')

KT = re.compile(r'^\[ERROR\] file://\S*?/target/build-src/(\S+?\.(?:kt|java)):\d+:\d+ (.*)$')
JV = re.compile(r'^\[ERROR\] \S*?/target/build-src/(\S+?\.java):\[\d+,\d+\] (.*)$')
# kapt (annotation processors) fails before kotlinc: its errors name a stub, a Java source or an element
KS = re.compile(r'^\[ERROR\] \S*?/target/(?:kaptStubs/compile|build-src)/(\S+?)\.java:\d+: error: (.*)$')
EL = re.compile(r"^\[ERROR\].*?(?:=> element \(CLASS\): |\[MissingType\]: Element ')([\w.$]+)")
MSG = re.compile(r'^\[ERROR\] error: (.*)$')
# kapt's backend can stop at one file with no other error (Backend Internal error): that file stays out
FB = re.compile(r'^\[ERROR\] File being compiled: \S*?/target/build-src/(\S+?\.(?:kt|java))$')

def source_of(fqn):
    """The build-src file that declares class fqn (or its outer class), as a src/main/java path."""
    parts = fqn.replace('$', '.').split('.')
    for k in range(len(parts), 1, -1):
        d, name = os.path.join('target/build-src', *parts[:k - 1]), parts[k - 1]
        if not os.path.isdir(d):
            continue
        for f in sorted(os.listdir(d)):
            if f.endswith(('.kt', '.java')) and (f.rsplit('.', 1)[0] == name or re.search(
                    r'\b(?:class|interface|object)\s+' + re.escape(name) + r'\b', open(os.path.join(d, f)).read())):
                return 'src/main/java/' + os.path.relpath(os.path.join(d, f), 'target/build-src')
    return None

for rnd in range(int(sys.argv[1]) if len(sys.argv) > 1 else 30):
    log = subprocess.run(['mvn', '-o', '-B', '-q', 'compile'], capture_output=True, text=True).stdout
    errs = collections.OrderedDict()
    msg = 'annotation processing failed'
    lines = log.splitlines()
    for i, line in enumerate(lines):
        m = KT.match(line) or JV.match(line)
        if m:
            errs.setdefault('src/main/java/' + m.group(1), m.group(2)[:110])
            continue
        m = FB.match(line)
        if m:
            errs.setdefault('src/main/java/' + m.group(1), 'kapt fails on it (backend internal error)')
            continue
        m = MSG.match(line)
        if m:
            msg = m.group(1)
        m = KS.match(line)
        if m:
            src = source_of(m.group(1).replace('/', '.'))
            sym = [l.split('symbol:')[1].strip() for l in lines[i + 1:i + 5] if 'symbol:' in l][:1]
            if src:
                errs.setdefault(src, (m.group(2) + (': ' + sym[0] if sym else ''))[:110])
            continue
        m = EL.match(line)
        if m:
            src = source_of(m.group(1))
            if src:
                errs.setdefault(src, msg[:110])
    if not errs:
        if '[ERROR]' in log:
            print(log[-3000:]); sys.exit(1)
        print('compiles'); break
    rows = read_list()
    for p, e in errs.items():
        rows[p] = 'does not compile yet: ' + e
    write_list(rows)
    print(f'round {rnd}: {len(errs)} files out, {len(rows)} in all', flush=True)
