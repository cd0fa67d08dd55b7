#!/usr/bin/env python3
"""Dev helper (the build doesn't run it): recompute pom.xml's "files that don't compile yet" list and the
Kotlin file list, for the worktree it is run in.

    python3 tools/recompute-excludes.py [--no-res]

1. runs `mvn -q generate-sources` (aapt, R classes) unless --no-res;
2. starts from every .java/.kt file under src/main/java (less the permanent "stay out" block of the pom),
   compiles Kotlin (kotlinc, Java sources visible) and Java (javac) against the build's class path,
   drops each file that has an error, and repeats until what is left compiles;
3. rewrites the pom's exclusion block and Kotlin <sourceDirs>, collapsing whole folders to dir/** or dir/*.java.
Prints the files that were dropped in the last round with their first error, so you can see why.
"""
import os, re, subprocess, sys, shutil, tempfile
from collections import defaultdict

top = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(top)
M2 = os.path.expanduser('~/.m2/repository')
if '--no-res' not in sys.argv:
    r = subprocess.run(['mvn', '-B', '-q', 'generate-sources'], capture_output=True, text=True)
    if r.returncode:
        print(r.stdout[-4000:], r.stderr[-2000:]); sys.exit('generate-sources failed')
cpf = tempfile.mktemp()
r = subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpf, '-DincludeScope=compile'], capture_output=True, text=True)
if r.returncode: print(r.stdout[-3000:]); sys.exit('classpath failed')
work = tempfile.mkdtemp()
rout = os.path.join(work, 'r'); os.makedirs(rout)
gen = subprocess.run('find target/generated-sources/aapt-r -name "*.java"', shell=True, capture_output=True, text=True).stdout.split()
open(os.path.join(work, 'r.txt'), 'w').write('\n'.join(gen))
subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-d', rout, '@' + os.path.join(work, 'r.txt')], check=True)
cp = rout + ':' + open(cpf).read().strip() + ':target/classes'  # the fresh R first: target/classes may hold an older one
roots = ['src/main/java'] + [d for d in ['stubs/libs'] if os.path.isdir(d)]
extra_cp_roots = ':'.join(roots[1:])
pom = open('pom.xml').read()
m = re.search(r'<!-- [^\n]*they stay out[^\n]*-->\n(.*?)            <!-- files that don\'t compile yet -->\n(.*?)          </excludes>', pom, re.S)
perm_block, old_block = m.group(1), m.group(2)
perm = re.findall(r'<exclude>(.*?)</exclude>', perm_block)
import fnmatch
def glob_match(path, pat):
    if pat.endswith('/**'): return path.startswith(pat[:-3] + '/')
    if pat.endswith('/*.java'): return os.path.dirname(path) == pat[:-7] and path.endswith('.java')
    return path == pat
allf = subprocess.run('cd src/main/java && find . -name "*.java" -o -name "*.kt" | sed "s|^./||"', shell=True, capture_output=True, text=True).stdout.split()
allf = sorted(f for f in allf if not any(glob_match(f, p) for p in perm))
deny = set(os.environ.get('KT_DENY', '').split(',')) - {''}
inc = set(allf) - deny
stub_java = subprocess.run('find %s -name "*.java" 2>/dev/null' % ' '.join(roots[1:]) if roots[1:] else 'true', shell=True, capture_output=True, text=True).stdout.split()
kjars = [M2 + '/org/jetbrains/kotlin/kotlin-compiler/1.9.25/kotlin-compiler-1.9.25.jar',
         M2 + '/org/jetbrains/kotlin/kotlin-stdlib/1.9.25/kotlin-stdlib-1.9.25.jar',
         M2 + '/org/jetbrains/kotlin/kotlin-script-runtime/1.9.25/kotlin-script-runtime-1.9.25.jar',
         M2 + '/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
         M2 + '/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar', M2 + '/org/jetbrains/annotations/13.0/annotations-13.0.jar']
kout = os.path.join(work, 'k'); jout = os.path.join(work, 'j')
why = {}
rnd = 0
while True:
    rnd += 1
    removed = set()
    while True:
        kts = sorted(f for f in inc if f.endswith('.kt'))
        if not kts: break
        shutil.rmtree(kout, ignore_errors=True); os.makedirs(kout)
        javas = ['src/main/java/' + f for f in sorted(inc) if f.endswith('.java')] + stub_java
        args = ['src/main/java/' + f for f in kts] + javas
        open(os.path.join(work, 'k.txt'), 'w').write('\n'.join(args))
        r = subprocess.run(['java', '-cp', ':'.join(kjars), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
                            '-jvm-target', '17', '-nowarn', '-cp', cp + ':' + M2 + '/org/jetbrains/kotlin/kotlin-stdlib/1.9.25/kotlin-stdlib-1.9.25.jar',
                            '-d', kout, '@' + os.path.join(work, 'k.txt')], capture_output=True, text=True)
        bad = set()
        for mm in re.finditer(r'^(?:e: )?(?:file://)?(/\S+?\.kt):(\d+):\d+:? (?:error: )?(.*)$', r.stderr, re.M):
            f = os.path.relpath(mm.group(1), 'src/main/java'); bad.add(f); why.setdefault(f, mm.group(3))
        for mm in re.finditer(r'^(src/main/java/\S+?\.kt):\d+:\d+: error: (.*)$', r.stderr, re.M):
            f = mm.group(1)[len('src/main/java/'):]; bad.add(f); why.setdefault(f, mm.group(2))
        if not bad:
            if r.returncode: print('kotlinc failed:', r.stderr[-3000:]); sys.exit(1)
            break
        inc -= bad; removed |= bad
    shutil.rmtree(jout, ignore_errors=True); os.makedirs(jout)
    javas = ['src/main/java/' + f for f in sorted(inc) if f.endswith('.java')] + stub_java
    open(os.path.join(work, 'j.txt'), 'w').write('\n'.join(javas))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '--release', '17',
                        '-d', jout, '-cp', cp + ':' + kout, '@' + os.path.join(work, 'j.txt')], capture_output=True, text=True)
    bad = set()
    for mm in re.finditer(r'^(src/main/java/\S+\.java):\d+: error: (.*)$', r.stderr, re.M):
        f = mm.group(1)[len('src/main/java/'):]; bad.add(f); why.setdefault(f, mm.group(2))
    others = [l for l in r.stderr.splitlines() if ': error:' in l and not l.startswith('src/main/java/')]
    if others:
        print('errors outside src/main/java (fix these first):'); print('\n'.join(others[:30])); sys.exit(1)
    print('round %d: %d files compile, %d dropped' % (rnd, len(inc) - len(bad), len(bad)), flush=True)
    if not bad:
        if r.returncode: print(r.stderr[-3000:]); sys.exit(1)
        if not removed: break
        continue
    inc -= bad
# collapse
excl_files = [f for f in allf if f not in inc and f.endswith('.java')]
files = defaultdict(list)
for f in allf:
    if f.endswith('.java'): files[os.path.dirname(f)].append(f)
dirs = set()
for d in files:
    p = d
    while p: dirs.add(p); p = os.path.dirname(p)
javainc = [f for f in inc if f.endswith('.java')]
def has_inc(d): return any(f.startswith(d + '/') for f in javainc)
out = []
def walk(d):
    if not has_inc(d): out.append(d + '/**'); return
    direct = files.get(d, [])
    if direct and not any(f in inc for f in direct): out.append(d + '/*.java')
    else: out.extend(sorted(f for f in direct if f not in inc))
    for c in sorted(x for x in dirs if os.path.dirname(x) == d): walk(c)
for d in sorted(x for x in dirs if os.path.dirname(x) == ''): walk(d)
new_block = ''.join('            <exclude>%s</exclude>\n' % e for e in sorted(out))
pom = pom.replace(perm_block + "            <!-- files that don't compile yet -->\n" + old_block,
                  perm_block + "            <!-- files that don't compile yet -->\n" + new_block)
kts = sorted(f for f in inc if f.endswith('.kt'))
pom = re.sub(r'(<sourceDirs>\n)(.*?)(\s*</sourceDirs>)', lambda m: m.group(1) + '\n'.join(
    '                <sourceDir>${project.basedir}/src/main/java/%s</sourceDir>' % k for k in kts) + m.group(3), pom, count=1, flags=re.S)
open('pom.xml', 'w').write(pom)
print('compile: %d java, %d kotlin; excluded: %d entries' % (len(javainc), len(kts), len(out)))
print('dropped (first error):')
for f in sorted(allf):
    if f not in inc and f in why and not f.startswith('com/branoro/ai/'):
        pass
with open(os.path.join(top, 'target', 'dropped.txt'), 'w') as fh:
    for f in sorted(allf):
        if f not in inc: fh.write('%s: %s\n' % (f, why.get(f, '(cascade)')))
print('  see target/dropped.txt')

r = subprocess.run(['mvn', '-B', '-q', 'compile'], capture_output=True, text=True)
if r.returncode:
    badkt = set(re.findall(r'\[ERROR\] %s/src/main/java/(\S+?\.kt):' % re.escape(top), r.stdout))
    if badkt:
        print('kotlin files that fail under the maven plugin, rerunning without them:', sorted(badkt))
        env = dict(os.environ, KT_DENY=','.join(sorted(deny | badkt)))
        sys.exit(subprocess.run([sys.executable, __file__, '--no-res'], env=env).returncode)
    print(r.stdout[-5000:]); sys.exit('mvn compile failed')
print('mvn compile: ok')
