#!/usr/bin/env python3
"""Shrinks the build to what compiles: runs the Maven compile, puts each file with an error on the build list
(build-excluded.txt) with its first error as the reason, and repeats until the build compiles.
A developer tool for bringing files into the build: take a file off the list, run this, see what stays out."""
import re, subprocess, sys, collections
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
for rnd in range(int(sys.argv[1]) if len(sys.argv) > 1 else 30):
    log = subprocess.run(['mvn', '-o', '-B', '-q', 'compile'], capture_output=True, text=True).stdout
    errs = collections.OrderedDict()
    for line in log.splitlines():
        m = KT.match(line) or JV.match(line)
        if m:
            errs.setdefault('src/main/java/' + m.group(1), m.group(2)[:110])
    if not errs:
        if '[ERROR]' in log:
            print(log[-3000:]); sys.exit(1)
        print('compiles'); break
    rows = read_list()
    for p, e in errs.items():
        rows[p] = 'does not compile yet: ' + e
    write_list(rows)
    print(f'round {rnd}: {len(errs)} files out, {len(rows)} in all', flush=True)
