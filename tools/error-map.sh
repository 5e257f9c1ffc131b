#!/bin/sh
# Whole-program kotlinc error map, without kapt (a developer tool): run from the repo root. Takes every
# "does not compile yet" file in for one kotlinc pass (list restored after), fakes the Hilt_X
# bases kapt would generate, writes the unique errors to target/errmap.rel (path:line:col message).
set -e
mkdir -p target
export MAVEN_OPTS=${MAVEN_OPTS:--Xmx3g}
cp build-excluded.txt target/errmap-bel.txt
grep -v 'does not compile yet' target/errmap-bel.txt > build-excluded.txt
mvn -o -B -q generate-sources >/dev/null 2>&1 || true
python3 - <<'P'
import re,os
have={f[:-5] for dp,_,fs in os.walk('target/generated-sources/kapt/compile') for f in fs if f.startswith('Hilt_')}
bases={}
for dp,_,fs in os.walk('target/build-src'):
    for f in fs:
        if f.endswith('.kt'):
            for m in re.finditer(r'class\s+(\w+)\s*(<[^>]*>)\s*(?:\(|:)',open(os.path.join(dp,f)).read()): bases.setdefault(m.group(1),m.group(2))
out='target/build-src/hiltfake'; os.makedirs(out,exist_ok=True)
for dp,_,fs in os.walk('target/build-src'):
    for f in fs:
        if not f.endswith('.kt'): continue
        s=open(os.path.join(dp,f)).read(); pk=re.search(r'^package\s+([\w.]+)',s,re.M)
        for m in re.finditer(r'@(?:AndroidEntryPoint|HiltAndroidApp)\((\w+)::class\)\s*(?:@\w+(?:\([^)]*\))?\s*)*(?:\w+\s+)*class\s+(\w+)',s):
            base,cls=m.group(1),m.group(2)
            if 'Hilt_'+cls in have: continue
            imps=[i for i in re.findall(r'^import\s+([\w.]+)',s,re.M) if i.endswith('.'+base)]
            tp=bases.get(base,'')
            names='<'+','.join(x.split(':')[0].strip() for x in tp[1:-1].split(','))+'>' if tp else ''
            open(f'{out}/Hilt_{cls}.kt','w').write(f'package {pk.group(1)}\nimport androidx.viewbinding.ViewBinding\n'+(f'import {imps[0]}\n' if imps else '')+f'abstract class Hilt_{cls}{tp} : {base}{names}()\n')
P
mvn -o -B -q kotlin:compile@compile > target/errmap.log 2>&1 || true
cp target/errmap-bel.txt build-excluded.txt
grep "ERROR.*build-src" target/errmap.log | sort -u | sed -E 's#.*build-src/com/fenrovex/cebm/miniprint/android/us/##' > target/errmap.rel
wc -l < target/errmap.rel
